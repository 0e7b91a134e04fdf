/*
 * Because super.onCreate and the MQuery come first, all three hooks may use mQuery and the window.
 * A subclass that overrides onCreate without calling this version gets neither mQuery nor any of
 * the hooks.
 */
package com.talvonex.hry.dao;

import android.app.Activity;
import android.os.Bundle;

import com.talvonex.hry.utils.MQuery;

/**
 * Base of the app's screens: makes mQuery, then runs createActivity, initView and initData in
 * that order.
 */
public abstract class BaseActivity extends Activity {

    protected MQuery mQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQuery = new MQuery(this);
        createActivity(savedInstanceState);
        initView();
        initData();
    }

    public abstract void createActivity(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initData();
}
