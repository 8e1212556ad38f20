package com.cylavik.production.everbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.files.BackendlessFile;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.dialog.GeneralMessageDialogFragment;
import com.cylavik.production.everbook.fragment.PageFragment;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.AchievementHandler;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.view.MyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a new story, public or private by the "public" extra, or edits the cached story named by
 * the "storyId" extra. A story has a name, a category (an index of category_array), an excerpt part
 * (its first part) and an optional cover image picked through ProfileImageActivity. Whether the
 * user may make the story is decided before this screen opens.
 */
public class CreateStoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateStoryActivity";

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.layout_image)
    FrameLayout layoutImage;

    @Bind(R.id.image_cover)
    ImageView imageCover;

    @Bind(R.id.text_image)
    MyTextView textImage;

    @Bind(R.id.edit_name)
    EditText editName;

    @Bind(R.id.spinner_category)
    Spinner spinnerCategory;

    @Bind(R.id.edit_excerpt)
    EditText editExcerpt;

    @Bind(R.id.text_save)
    MyTextView textSave;

    private boolean isPublic;
    private String storyId;
    /**
     * The cached story being edited, or null when a new story is made.
     */
    private Story story;
    /**
     * The cover picked on this screen; null keeps the story's current cover.
     */
    private Bitmap coverBitmap;
    private ProgressDialog dialog;

    /**
     * True only between onResume and onPause. Save callbacks check it before touching views.
     */
    private boolean isAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_story);
        ButterKnife.bind(this);

        isPublic = getIntent().getBooleanExtra("public", false);
        storyId = getIntent().getStringExtra("storyId");

        if (storyId != null) {
            if (isPublic)
                story = DataStorageSingleton.getInstance().getPublicStories().get(storyId);
            else
                story = DataStorageSingleton.getInstance().getPrivateStories().get(storyId);
        }

        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (story == null)
            getSupportActionBar().setTitle(getResources().getString(R.string.everbook_new_story));
        else
            getSupportActionBar().setTitle(getResources().getString(R.string.everbook_story_settings));
        final Drawable upArrow = ContextCompat.getDrawable(CreateStoryActivity.this, R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        layoutImage.setOnClickListener(this);
        textSave.setOnClickListener(this);

        if (story != null) {
            setUpStory();
        }
    }

    /**
     * Fills the fields from the story being edited.
     */
    private void setUpStory() {
        editName.setText(story.getName());
        if (story.getCategory() != null) {
            spinnerCategory.setSelection(story.getCategory());
        }
        String text = story.getExcerpt().getText();
        if (text != null) {
            editExcerpt.setText(text);
        }
        String url = story.getCoverImage();
        if (url != null) {
            textImage.setVisibility(View.GONE);
            // Keyed on the image date, as the story lists do.
            Glide.with(this)
                    .load(url)
                    .centerCrop()
                    .signature(new StringSignature(String.valueOf(story.getImageUpdatedDate())))
                    .into(imageCover);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_image:
                // The answer comes back in onActivityResult under IMAGE_INTENT.
                Intent i = new Intent(this, ProfileImageActivity.class);
                startActivityForResult(i, ProfileActivity.IMAGE_INTENT);
                break;
            case R.id.text_save:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ProfileActivity.IMAGE_INTENT:
                if (resultCode == RESULT_OK) {
                    String filename = data.getStringExtra(ProfileActivity.BITMAP_IDENTIFYER);
                    FileInputStream is = null;
                    try {
                        is = this.openFileInput(filename);
                        coverBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        imageCover.setImageBitmap(coverBitmap);
                        textImage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Checks the excerpt as a new part is checked, then uploads a picked cover (if any) and saves.
     * Typed line breaks are kept as typed, since the story lists show the excerpt as it is stored.
     */
    private void save() {
        String excerpt = PageFragment.formatString(editExcerpt.getText().toString());
        if (!validateExcerpt(excerpt)) {
            return;
        }
        final String name = editName.getText().toString().trim();
        final int category = spinnerCategory.getSelectedItemPosition();

        closeKeyboard();

        // A non-cancelable dialog blocks input until a save callback dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setTitle(getResources().getString(R.string.everbook_saving_story));
        dialog.setMessage(getResources().getString(R.string.everbook_hold_on));
        dialog.show();

        if (coverBitmap != null) {
            uploadCover(name, category, excerpt);
        } else {
            saveStory(name, category, excerpt, null);
        }
    }

    /**
     * Stores the cover as storyImages/<userId>_<time>.jpg at JPEG quality 60, then saves the story
     * with the file's URL. A failed upload saves nothing.
     */
    private void uploadCover(final String name, final int category, final String excerptText) {
        String fileName = DataStorageSingleton.getInstance().getUser().getObjectId() + "_" + System.currentTimeMillis() + ".jpg";
        Backendless.Files.Android.upload(coverBitmap, Bitmap.CompressFormat.JPEG, 60, fileName, "storyImages", new AsyncCallback<BackendlessFile>() {
            @Override
            public void handleResponse(BackendlessFile backendlessFile) {
                saveStory(name, category, excerptText, backendlessFile.getFileURL());
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                saveFailed(backendlessFault);
            }
        });
    }

    private void saveStory(String name, int category, String excerptText, String coverUrl) {
        if (story == null) {
            saveNewStory(name, category, excerptText, coverUrl);
        } else {
            saveEditedStory(name, category, excerptText, coverUrl);
        }
    }

    /**
     * The signed-in user is creator and first author. The excerpt part is created in the same save
     * as the story.
     */
    private void saveNewStory(String name, int category, String excerptText, String coverUrl) {
        final BackendlessUser user = DataStorageSingleton.getInstance().getUser();

        Story newStory = new Story();
        newStory.setName(name);
        newStory.setCategory(category);
        newStory.setIsPublic(isPublic);
        newStory.setCreatedBy(user);
        List<BackendlessUser> authors = new ArrayList<>();
        authors.add(user);
        newStory.setAuthors(authors);
        if (coverUrl != null) {
            newStory.setCoverImage(coverUrl);
            newStory.setImageUpdatedDate(new Date());
        }

        Part excerpt = new Part();
        excerpt.setText(excerptText);
        excerpt.setAuthor(user);
        excerpt.setStory(newStory);
        newStory.setExcerpt(excerpt);

        // Strings are resolved now; the callback may run after the screen is paused.
        final String ticker = getResources().getString(R.string.everbook_story_created);
        final String title = getResources().getString(R.string.everbook_story_created_title);
        final String started = user.getProperty("name") + " " + getResources().getString(R.string.everbook_started_story);

        newStory.saveAsync(new AsyncCallback<Story>() {
            @Override
            public void handleResponse(Story savedStory) {
                if (isPublic) {
                    DataStorageSingleton.getInstance().addPublicStory(savedStory);
                } else {
                    DataStorageSingleton.getInstance().addPrivateStory(savedStory);
                }
                // StoryFragment reloads its list on the next resume.
                DataStorageSingleton.getInstance().setStoryIsInvalid(true);

                if (isPublic) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("storyId", savedStory.getObjectId());
                        json.put("type", PushHelper.PUSH_TYPE_STORY_CREATED);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PushHelper.sendPushStoryCreated(ticker, title, started + " " + savedStory.getName(), json.toString());
                }

                if (isConnectedToGames()) {
                    if (isPublic)
                        AchievementHandler.addAchievementPublicStoryCreated(mGoogleApiClient, CreateStoryActivity.this);
                    else
                        AchievementHandler.addAchievementPrivateStoryCreated(mGoogleApiClient, CreateStoryActivity.this);
                }

                if (isAlive) {
                    dialog.dismiss();
                    finish();
                }
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                saveFailed(backendlessFault);
            }
        });
    }

    /**
     * Saves the excerpt first, then the story, and puts the saved story back in the cache. A new
     * cover replaces the old one's URL and date.
     */
    private void saveEditedStory(String name, int category, String excerptText, String coverUrl) {
        story.setName(name);
        story.setCategory(category);
        if (coverUrl != null) {
            story.setCoverImage(coverUrl);
            story.setImageUpdatedDate(new Date());
        }
        story.getExcerpt().setText(excerptText);

        story.getExcerpt().saveAsync(new AsyncCallback<Part>() {
            @Override
            public void handleResponse(Part part) {
                story.saveAsync(new AsyncCallback<Story>() {
                    @Override
                    public void handleResponse(Story savedStory) {
                        DataStorageSingleton.getInstance().setStory(savedStory, isPublic);
                        DataStorageSingleton.getInstance().setStoryIsInvalid(true);
                        if (isAlive) {
                            dialog.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        saveFailed(backendlessFault);
                    }
                });
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                saveFailed(backendlessFault);
            }
        });
    }

    /**
     * A failed upload or save leaves the screen open with what was typed.
     */
    private void saveFailed(BackendlessFault backendlessFault) {
        Log.d(TAG, backendlessFault.getMessage());
        if (isAlive) {
            dialog.dismiss();
            Toast.makeText(this, getResources().getString(R.string.everbook_request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The rules and messages of PageFragment.validateNewPart: at least 20 characters, a final
     * period, exclamation mark or question mark, and at most two line breaks. Empty text is
     * refused without a dialog.
     */
    private boolean validateExcerpt(String part) {
        if (part.length() == 0) {
            return false;
        }

        char lastChar = part.charAt(part.length() - 1);
        if (part.length() < PageFragment.MIN_TEXT_LENGT) {
            showMessage(getResources().getString(R.string.everbook_text_short),
                    getResources().getString(R.string.everbook_text_short_info) + " " + PageFragment.MIN_TEXT_LENGT + " " + getResources().getString(R.string.everbook_text_short_info_end));
            return false;
        }
        if (lastChar != '.' && lastChar != '!' && lastChar != '?') {
            showMessage(getResources().getString(R.string.everbook_wrong_sentence_end),
                    getResources().getString(R.string.everbook_wrong_sentence_end_info));
            return false;
        }
        int counter = 0;
        for (int i = 0; i < part.length(); i++) {
            if (part.charAt(i) == '\n') {
                counter++;
            }
        }
        if (counter > 2) {
            showMessage(getResources().getString(R.string.everbook_to_many_linebreakes),
                    getResources().getString(R.string.everbook_to_many_linebreakes_info));
            return false;
        }
        return true;
    }

    private void showMessage(String title, String message) {
        GeneralMessageDialogFragment.newInstance(title, message).show(getSupportFragmentManager().beginTransaction(), "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just finishes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
