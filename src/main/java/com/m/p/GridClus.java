/*
 * Returns fixed settings: 4 from getColumns, true from isOpenStartAD and isOpenUSVolit, and false
 * from the others, so changing behaviour means editing these literals.
 */
package com.m.p;

public class GridClus {
    public static int getColumns()
    {
        return 4;
    }
    public static boolean isOpenStartAD()
    {
        return true;
    }
    public static boolean isOpenExitAD()
    {
        return false;
    }
    public static boolean isOpenUSVolit()
    {
        return true;
    }

    /**
     * 是否显示权限
     * @return
     */
    public static boolean isCanpermission()
    {
        return false;
    }

    /**
     * 是否直接进入游戏
     * @return
     */
    public static boolean isStartGame()
    {
        return false;
    }
    //是否显示首页广告
    public static boolean isShowFirstPageAD(){
        return false;
    }
}
