package com.obrefen.library.third.ResideMenu;

public class ResideMenu {
}
