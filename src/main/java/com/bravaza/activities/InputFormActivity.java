/*
 * Edits a listing's field values and pictures on one screen, leaving saveInfo and proceed to
 * subclasses. It builds one view per section of AppSession.currentInputForm, plus a picture grid
 * backed by a copy of that form's picture list. Pictures come from the gallery or camera as local
 * files resized into app storage. Removing a picture that came from the server queues its sid. On
 * save, the field values go to saveInfo while infoSaved is false; once it is true, save runs the
 * picture chain instead. That chain deletes each queued sid one request at a time, then uploads
 * each local picture one at a time, and calls proceed last.
 */
package com.bravaza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.adapters.ManageListingPicturesAdapter;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.DeleteListingPictureResponseHandler;
import com.bravaza.backend.UploadListingPictureResponseHandler;
import com.bravaza.config.FieldsSection;
import com.bravaza.data_classes.InputFormPicture;
import com.bravaza.fields.Field;
import com.bravaza.utils.ExpandedHeightGridView;
import com.bravaza.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public abstract class InputFormActivity extends BackActivity {

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static int REQUEST_IMAGE_CAPTURE = 2;
    private ManageListingPicturesAdapter adapter;
    /**
     * Server sids of removed pictures, waiting to be deleted on save; a picture added on this
     * screen never lands here because it is still local.
     */
    private ArrayList<Integer> deletedPictureSids = new ArrayList<Integer>();
    private ArrayList<InputFormPicture> pictures;
    /**
     * Target file for the next picture, set each time a source is chosen: the camera writes there,
     * and a gallery image without a file path is copied there.
     */
    private String mCurrentPhotoPath;
    /**
     * Listing that the picture requests go to; save reads it once infoSaved is true.
     */
    protected Integer listingSid;
    /**
     * While false, save sends the field values to saveInfo; when true, save skips them and handles
     * only the pictures.
     */
    protected Boolean infoSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_form_activity);
        // On a fresh start there is no bundle, and the path stays null until a picture source is
        // picked.
        if (savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");

        ExpandedHeightGridView picturesGrid = (ExpandedHeightGridView) findViewById(R.id.pictures);
        int columnWidth = Utils.configureGridViewAndReturnColumnWidth(picturesGrid, 2, 20);
        pictures = new ArrayList<InputFormPicture>();
        // The grid edits this copy, so adding or removing a picture here leaves the entries of the
        // list in AppSession.currentInputForm as they were.
        for (InputFormPicture picture : AppSession.currentInputForm.pictures) pictures.add(picture);
        adapter = new ManageListingPicturesAdapter(this, pictures, columnWidth);
        picturesGrid.setAdapter(adapter);
        final InputFormActivity activity = this;
        picturesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                final InputFormPicture picture = (InputFormPicture) parent.getItemAtPosition(position);
                // A null item is handled as a request to add a picture. It is refused once the
                // list holds pictureLimit entries: with a limit of 8 and 8 pictures, only the
                // toast appears.
                if (picture == null) {
                    if (pictures.size() >= AppSession.currentInputForm.pictureLimit) {
                        Toast.makeText(activity, App.getStringResource(R.string.toast_picture_limit_reached), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        loadPicture();
                    }
                } else {
                    (new AlertDialog.Builder(activity))
                            .setMessage(R.string.my_listings_delete_picture_confirmation)
                            .setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only a picture that came from the server needs a delete
                                    // request; a local one is just dropped from the list.
                                    if (!picture.local) {
                                        deletedPictureSids.add(picture.sid);
                                    }
                                    // Removal happens only after the user confirms, and nothing
                                    // reaches the server until save.
                                    pictures.remove(picture);
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null).show();
                }
            }
        });
        ViewGroup listingForm = (ViewGroup) findViewById(R.id.listing_form);
        int index = 0;
        // Sections go in at indexes 0, 1, 2 and so on, ahead of whatever the layout already holds,
        // which is what lets showErrors remove them by count.
        for (FieldsSection section : AppSession.currentInputForm.sections) {
            listingForm.addView(getSectionView(section), index++);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept, so a result that arrives after the activity was recreated still finds its file.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The custom transition plays only when the screen is left by back, as flagged in
        // AppSession.backPressed.
        if (AppSession.backPressed) {
            overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
        }
    }

    private View getSectionView(FieldsSection section) {
        LinearLayout sectionWrapper = (LinearLayout) getLayoutInflater().inflate(R.layout.input_form_section_wrapper, null, false);
        LinearLayout sectionContent = (LinearLayout) sectionWrapper.findViewById(R.id.section_content);
        TextView sectionCaption = (TextView) sectionWrapper.findViewById(R.id.section_caption);
        for (Field field : section.fields) {
            if (field != null) {
                // Each field builds its own input view from this activity and the wrapper it sits
                // in.
                sectionContent.addView(field.getWrappedInputView(this, sectionWrapper));
                // The caption shows only when the section has a caption and at least one non-null
                // field; otherwise it keeps the layout's own visibility.
                if (section.caption != null) {
                    sectionCaption.setText(section.caption);
                    sectionCaption.setVisibility(View.VISIBLE);
                }
            }
        }
        return sectionWrapper;
    }

    public void save(View view) {
        HashMap<String, String> fields = new HashMap<String, String>();
        for (FieldsSection section : AppSession.currentInputForm.sections) {
            for (Field field : section.fields) {
                if (field != null) {
                    // Each non-null field writes its current input into the map, read fresh from
                    // the views on every tap.
                    field.addFieldInputData(this, fields);
                }
            }
        }
        // Once the info is saved, a further save goes straight to the picture chain with the
        // stored listingSid.
        if (infoSaved) {
            deleteNextPicture(listingSid);
        }
        else {
            saveInfo(fields);
        }
    }

    protected abstract void saveInfo(HashMap<String, String> fields);

    /**
     * Rebuilds the form after the server reports field errors: the old section views go, the
     * sections are updated from the map, new views are built, and the scroll jumps to the top.
     */
    protected void showErrors(HashMap<String, Field> fields) {
        ViewGroup editListingForm = (ViewGroup) findViewById(R.id.listing_form);
        ScrollView mainScrollView= (ScrollView)findViewById(R.id.main_scroll_view);
        // Only the section views at the front go; views that the layout holds after them stay.
        editListingForm.removeViews(0, AppSession.currentInputForm.sections.size());
        // This runs after the removal because the count removed must match the views built from
        // the sections as they were before the update.
        AppSession.currentInputForm.updateSections(fields);
        int index = 0;
        for (FieldsSection section : AppSession.currentInputForm.sections) {
            editListingForm.addView(getSectionView(section), index++);
        }
        mainScrollView.fullScroll(ScrollView.FOCUS_UP);
        Toast.makeText(this, App.getStringResource(R.string.toast_save_listing_errors), Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes queued sids one per request. The head of the list is sent, and only its onSuccess
     * removes it and starts the next, so the chain advances in list order. With sids 12 and 40
     * queued, 12 is deleted, then 40, then uploadNextPicture runs.
     */
    protected void deleteNextPicture(final Integer listingSid) {
        if (deletedPictureSids.size() > 0) {
            final Integer pictureSid = deletedPictureSids.get(0);
            AppSession.apiClient.deletePicture(listingSid, pictureSid, new DeleteListingPictureResponseHandler(this, deletedPictureSids.size()) {
                @Override
                public void onSuccess() {
                    // pictureSid is an Integer, so this calls remove(Object) and drops that value,
                    // not the element at that index.
                    deletedPictureSids.remove(pictureSid);
                    deleteNextPicture(listingSid);
                }
            });
        } else {
            uploadNextPicture(listingSid);
        }
    }

    /**
     * Counts the still-local pictures on each pass and passes that number to the handler, then
     * uploads the first local one. Its success marks it as uploaded and calls this method again.
     * With three local pictures the handler gets 3, then 2, then 1; when none is left, proceed
     * runs.
     */
    private void uploadNextPicture(final Integer listingSid) {
        Integer localPicturesCount = 0;
        for (InputFormPicture picture : pictures) {
            if (picture.local) localPicturesCount++;
        }
        for (final InputFormPicture picture : pictures) {
            if (picture.local) {
                AppSession.apiClient.uploadPicture(listingSid, picture.picturePath, new UploadListingPictureResponseHandler(this, localPicturesCount) {
                    @Override
                    public void onSuccess() {
                        picture.local = false;
                        uploadNextPicture(listingSid);
                    }
                });
                // Returning after starting one upload keeps a single upload in flight at a time.
                return;
            }
        }
        proceed();
    }

    public void loadPicture(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose picture source")
                .setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is named from the current time in milliseconds inside the app's
                        // external pictures folder, and it is set for either source because a
                        // gallery image may be copied there too.
                        File photoFile = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "image" + (new Date().getTime()) + ".png");
                        mCurrentPhotoPath = photoFile.getAbsolutePath();
                        if (which == 0) {
                            Intent i = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, RESULT_LOAD_IMAGE);
                        } else if (which == 1) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without an app that can take the picture, nothing starts and no
                            // message is shown.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null && photoFile != null) {
                                // The camera writes the full image to photoFile, so the result is
                                // later read through mCurrentPhotoPath rather than from the
                                // returned intent.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                            }
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick looks up the image's file path in the MediaStore DATA column.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            if (picturePath == null) {
                // No file path for this image (a cloud-backed one, for example): its content is
                // copied to mCurrentPhotoPath and resized there, as a camera picture is.
                try (InputStream in = getContentResolver().openInputStream(selectedImage);
                     FileOutputStream copy = new FileOutputStream(mCurrentPhotoPath)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int read; (read = in.read(buffer)) > 0; ) copy.write(buffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the copy fails, the pick is dropped and no picture is added.
                    return;
                }
                picturePath = mCurrentPhotoPath;
            }
            InputFormPicture picture = new InputFormPicture();
            picture.local = true;
            // A gallery file stays where it is; the resized version is written to
            // mCurrentPhotoPath.
            picture.picturePath = getResizedPhotoPath(picturePath, mCurrentPhotoPath);
            pictures.add(picture);
            adapter.notifyDataSetChanged();
        }
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            InputFormPicture picture = new InputFormPicture();
            picture.local = true;
            // Source and target are the same file here, which works because the bitmap is fully
            // decoded before the file is deleted and rewritten.
            picture.picturePath = getResizedPhotoPath(mCurrentPhotoPath, mCurrentPhotoPath);
            pictures.add(picture);
            adapter.notifyDataSetChanged();
        }

    }

    // Downsamples the image and writes it as PNG to newPath; falls back to the original path on write errors.
    private String getResizedPhotoPath(String path, String newPath){
        int desiredSize = this.getResources().getInteger(R.integer.upload_image_size);
        int imageQuality = this.getResources().getInteger(R.integer.upload_image_quality);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // The first decode only fills in the image's width and height.
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        // The sample factor is the smaller whole ratio of a side to desiredSize. A 4000x3000 image
        // with a desired size of 1000 gives min(4, 3) = 3. An image smaller than desiredSize gives
        // 0, which the decoder treats as 1, so it keeps its full size.
        int scaleFactor = Math.min(photoW/desiredSize, photoH/desiredSize);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        // The bitmap is decoded completely before the target file is touched, so path and newPath
        // may name the same file.
        Bitmap finalBitmap = BitmapFactory.decodeFile(path, bmOptions);

        File file = new File(newPath);
        if (file.exists()) file.delete();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, imageQuality, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning the source path lets the caller keep the image without resizing.
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            // Closed here as well, so a failed write leaves no open file behind.
            try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return newPath;
    }

    protected abstract void proceed();
}
