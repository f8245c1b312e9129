package com.bralalio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralalio.bean.FinaNotLoginData;
import com.bralalio.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner. The count is Integer.MAX_VALUE and every position wraps onto the real lists by
 * modulo.
 */
public class BannerAdapter extends PagerAdapter{
	private List<ImageView> imageViews;
	private List<FinaNotLoginData.Content.Banner> banners;

	public BannerAdapter(Context context,List<FinaNotLoginData.Content.Banner> banners) {
		this.banners=banners;
		imageViews=new ArrayList<ImageView>();
		// There are twice as many views as banners, and at least 4 for the pager's live pages, so
		// neighbouring pages for the same banner get separate views. With 2 banners there are 4
		// views, and position 5 uses view 1 with banner 1. An empty banner list makes the modulo
		// divide by zero.
		for(int i=0;i<Math.max(banners.size()*2,4);i++){
			ImageView imageView=new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(imageView);
		}
	}
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imageViews.get(position%imageViews.size()));
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv=imageViews.get(position%imageViews.size());
		container.addView(iv);
		ImageLoader.getInstance().displayImage(iv.getContext(), iv, banners.get(position%banners.size()).getImage());
		return iv;
	}

}
