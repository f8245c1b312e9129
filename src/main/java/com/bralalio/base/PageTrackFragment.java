/*
 * Times each subclass screen in Umeng analytics: page start on resume, page end on pause, both
 * keyed by canonical class name.
 */
package com.bralalio.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class PageTrackFragment extends Fragment {

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(getClass().getCanonicalName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getCanonicalName());
  }
}
