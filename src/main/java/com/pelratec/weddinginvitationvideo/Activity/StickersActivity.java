/*
 * Builds the sticker screen: it inflates the layout, then fills its RecyclerView with cells from
 * StickerAdapter in a one-column grid with dividers.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratec.weddinginvitationvideo.R;

import adapter.StickerAdapter;

import base.BaseActivity;

public class StickersActivity extends BaseActivity {
    public RecyclerView stickerList;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_stickers);
        // Must follow setContentView, since the view is looked up in the inflated layout and would
        // otherwise be null.
        this.stickerList = (RecyclerView) findViewById(R.id.sticker_listview);
     StickerAdapter adapter=new StickerAdapter(this);

        // A span count of 1 gives a single column, so the grid scrolls like a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);

        // Dividers in both orientations to outline the grid cells
        this.stickerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        this.stickerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.stickerList.setLayoutManager(layoutManager);
        this.stickerList.setAdapter(adapter);
    }
}
