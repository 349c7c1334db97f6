/*
 * Declares an activity that adds no members of its own to BaseActivity.
 */
package com.jallatix.crowdfunding.activitys;

public class crowdfundingActivity extends BaseActivity  {
}
