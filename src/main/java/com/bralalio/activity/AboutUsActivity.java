/*
 * Shows a static about screen. Its only interactive element is a back view, and tapping it
 * finishes the activity to return to the screen that started it.
 */
package com.bralalio.activity;

import android.os.Bundle;
import android.view.View;

import com.bralalio.R;
import com.bralalio.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

   private View mBack;    //返回栏
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_about_us);
       init();
   }

   private void init() {
       mBack = findViewById(R.id.view_act_about_us_back);
       //设置监听
       mBack.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
       // Only the back view registers this listener, so the back case is the one path taken from
       // this screen's own wiring.
       switch (v.getId()) {
       case R.id.view_act_about_us_back:
           //返回上一个activity
           finish();
           break;

       default:
           break;
       }
   }
}
