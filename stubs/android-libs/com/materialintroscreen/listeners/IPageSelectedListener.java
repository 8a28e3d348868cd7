// Stand-in for the material-intro-screen library (com.materialintroscreen): called when a slide becomes the selected page.
package com.materialintroscreen.listeners;

public interface IPageSelectedListener {
    void pageSelected(int position);
}
