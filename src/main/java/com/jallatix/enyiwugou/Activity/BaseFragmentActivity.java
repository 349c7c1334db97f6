package com.jallatix.enyiwugou.Activity;

/**
 * Base of the market browser's tabbed screens: a BaseActivity (a support FragmentActivity) with
 * its image options, screen switching and back handling.
 */
public class BaseFragmentActivity extends BaseActivity {
}
