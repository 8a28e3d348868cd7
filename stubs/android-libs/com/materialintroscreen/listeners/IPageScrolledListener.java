// Stand-in for the material-intro-screen library (com.materialintroscreen): called on every pager scroll step.
package com.materialintroscreen.listeners;

public interface IPageScrolledListener {
    void pageScrolled(int position, float offset);
}
