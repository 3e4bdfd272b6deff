package paging;

// Stand-in for AndroidX ViewPager's OnPageChangeListener.
public interface PageListener {
    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);

    void onPageScrolled(int position, float offset);
}
