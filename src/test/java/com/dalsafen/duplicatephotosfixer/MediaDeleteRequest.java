/*
 * install() wraps whatever provider already serves the images URI and registers itself under the
 * MediaStore authority, so every resolver call from the app reaches call() or one of the
 * forwarding overrides. call() records each URI it is asked about in requested. allow() later
 * replays those URIs as file and row deletions on the wrapped provider. The calls must come in
 * that order: install, then the app's request, then allow().
 */
package com.dalsafen.duplicatephotosfixer;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper standing in for the system's part of a MediaStore delete request: Robolectric's media
 * provider answers no call, so this one answers the request with a PendingIntent under "result" and
 * hands every other call on to it. allow() is the user's "Allow": the rows and files go.
 */
final class MediaDeleteRequest extends ContentProvider {

    /**
     * The provider registered before install(); every row and file this class touches lives there.
     */
    private final ContentProvider media;
    /**
     * Grows with every call() and is never cleared, so allow() acts on every URI requested since
     * install().
     */
    final List<Uri> requested = new ArrayList<>();

    private MediaDeleteRequest(ContentProvider media) {
        this.media = media;
    }

    static MediaDeleteRequest install() {
        // The existing provider must be fetched before this one is registered, or the lookup would
        // return this wrapper itself.
        MediaDeleteRequest request = new MediaDeleteRequest(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context, which call() needs to build the
        // PendingIntent.
        request.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, request);
        return request;
    }

    void allow() {
        for (Uri uri : requested) {
            // The file path is read before the row is deleted, since the DATA column goes away
            // with the row.
            try (Cursor cursor = media.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                new File(cursor.getString(0)).delete();
            }
            media.delete(uri, null, null);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any extra holding ClipData contributes all of its item URIs, whatever its key; other
        // extras are ignored.
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof ClipData) {
                ClipData clip = (ClipData) extras.get(key);
                for (int i = 0; i < clip.getItemCount(); i++) {
                    requested.add(clip.getItemAt(i).getUri());
                }
            }
        }
        Bundle result = new Bundle();
        // Every method name gets a PendingIntent under "result"; its intent's action is the method
        // name and its request code is 0.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The remaining overrides forward unchanged, so queries, inserts and file opens behave as they
     * did before install().
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return media.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return media.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return media.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return media.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
