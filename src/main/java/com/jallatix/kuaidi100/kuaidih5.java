/*
 * Adds nothing to KuaidiSearchActivity and behaves exactly like it, reading the same "postid"
 * extra.
 */
package com.jallatix.kuaidi100;

public class kuaidih5 extends KuaidiSearchActivity {
}
