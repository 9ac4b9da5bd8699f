/*
 * On click, starts SnapReuse from CameraStory for a result. The result returns to the story's
 * onActivityResult with request code 1849.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.view.View;

class OpenSnapReuseClickListener implements View.OnClickListener {

    final CameraStory story;

    OpenSnapReuseClickListener(CameraStory story) {
        this.story = story;
    }

    @Override
    public void onClick(View view) {
        Intent reuseIntent = new Intent(story, SnapReuse.class);
        story.startActivityForResult(reuseIntent, 1849);
    }
}
