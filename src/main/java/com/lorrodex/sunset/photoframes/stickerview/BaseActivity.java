/*
 * An AppCompatActivity subclass that adds nothing of its own.
 */
package com.lorrodex.sunset.photoframes.stickerview;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
