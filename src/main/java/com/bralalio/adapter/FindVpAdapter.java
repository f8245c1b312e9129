package com.bralalio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralalio.bean.FindData;
import com.bralalio.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless pager for the discovery banners. Positions wrap by modulo over the real lists.
 */
public class FindVpAdapter extends PagerAdapter {
	private List<ImageView> imageViews;
	private List<FindData.Content.Banner> banners;
	public FindVpAdapter(Context context,List<FindData.Content.Banner> banners) {
		this.banners=banners;
		imageViews=new ArrayList<ImageView>();
		// Views are doubled, and at least 4 for the pager's live pages, so that adjacent pages
		// showing the same banner do not share one view. An empty banners list makes the modulo in
		// instantiateItem divide by zero.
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
