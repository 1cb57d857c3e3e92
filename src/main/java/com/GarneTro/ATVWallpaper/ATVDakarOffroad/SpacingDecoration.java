package com.GarneTro.ATVWallpaper.ATVDakarOffroad;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given number of dp, in pixels for the display's density, between thumbnails: half of it
 * on each side of every item.
 */
final class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpace;

	SpacingDecoration(Context context, float dp) {
		halfSpace = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
