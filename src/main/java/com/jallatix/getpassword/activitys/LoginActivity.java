/*
 * LoginActivity adds nothing of its own and only inherits OtherLoginActivity.
 */
package com.jallatix.getpassword.activitys;

public class LoginActivity extends OtherLoginActivity {
}
