/*
 * Declares an activity with no members of its own; all behaviour comes from BaseActivity.
 */
package com.iflytek.aichang.tv.app;

public class OtherPhotosActivity extends BaseActivity {
}
