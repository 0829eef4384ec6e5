/*
 * Performs AddDetailsActivity's step 2 to step 3 advance when posted to a Handler. It stores the
 * given audio path in AppState and lazily creates the owner's templateFragment so Prev can return
 * to it. It then increments wizardStep, swaps the fragment into containerLayout and refreshes the
 * Prev button.
 */
package com.pelratec.weddinginvitationvideo.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.state.AppState;
import app.invite.editor.BannerListFragment;

import com.pelratec.weddinginvitationvideo.R;

public class AudioPathRunnable implements Runnable {

    public final AddDetailsActivity owner;
    public final String audioPath;

    public AudioPathRunnable(AddDetailsActivity addDetailsActivity, String audioPath) {
        owner = addDetailsActivity;
        this.audioPath = audioPath;
    }

    @Override
    public void run() {
        AppState.audioPath = audioPath;
        if (owner.templateFragment == null) {
            owner.templateFragment = new BannerListFragment();
        }
        AppState.wizardStep++;
        FragmentManager fm = owner.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.containerLayout, owner.templateFragment);
        ft.commit();
        owner.updatePrevButton();
    }
}
