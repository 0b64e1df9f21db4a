// Stand-in for the map SDK's MapViewLayoutParams: places a child view of the MapView at a map point.
// The stand-in MapView always centres such a view horizontally on the point with its bottom on it.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {

	public enum ELayoutMode {
		mapMode
	}

	final LatLng position;
	final int yOffset;

	MapViewLayoutParams(int width, int height, LatLng position, int yOffset) {
		super(width, height);
		this.position = position;
		this.yOffset = yOffset;
	}

	public static final class Builder {

		private int mWidth = WRAP_CONTENT;
		private int mHeight = WRAP_CONTENT;
		private LatLng mPosition;

		public Builder width(int width) {
			mWidth = width;
			return this;
		}

		public Builder height(int height) {
			mHeight = height;
			return this;
		}

		/** Taken and not used: the stand-in always centres the view above its point. */
		public Builder align(int alignX, int alignY) {
			return this;
		}

		public Builder position(LatLng position) {
			mPosition = position;
			return this;
		}

		/** mapMode (the view stays on its map point) is the only mode. */
		public Builder layoutMode(ELayoutMode mode) {
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(mWidth, mHeight, mPosition, 0);
		}
	}
}
