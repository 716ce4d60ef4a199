package com.velravik.ipc;

/**
 * Menu IDs use type byte 0c. menu1 is 0x7f0c0000, followed by menu_file and menu_file1.
 */
public final class R$menu {
    public static final int menu1 = 2131492864;
    public static final int menu_file = 2131492865;
    public static final int menu_file1 = 2131492866;
}
