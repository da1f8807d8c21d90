/*
 * Stand-in for Google Play services' map view (stubs/): a plain panel, no renderer; a tap on it
 * reaches the map's click listener with the camera target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFC8E6C9);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.clickListener != null) map.clickListener.onMapClick(map.getCameraTarget());
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public GoogleMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
