package com.etebarian.navigation;

/**
 * Stand-in for the bottom navigation library (served by no registry): told which cell is shown.
 */
public interface IBottomNavigationListener {

    void onClicked(Model item);
}
