package com.telrebex.postmaker.facebookpost.flyerdesign.instanceid;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Provides the ID of an app instance and its token.
 */
@KeepForSdk
public interface TokenProvider {

  /**
   * Listener for token changes.
   */
  @KeepForSdk
  public interface TokenListener {

    /**
     * Provides the most recently updated token.
     */
    @KeepForSdk
    public void onTokenChanged(String token);
  }

  /**
   * Get an ID that identifies an instance of an app.
   */
  @KeepForSdk
  String getId();

  /**
   * Both ids are marked non-null. A failed send surfaces as IOException, which callers must handle
   * or declare.
   */
  @KeepForSdk
  void sendRequest(@NonNull String senderId, @NonNull String messageId)
      throws IOException;

  /**
   * Method to get a Task that contains the token of the app.
   */
  @KeepForSdk
  @NonNull
  Task<String> getTokenTask();

  /**
   * Method to get the token of the app, or null if there is none.
   */
  @KeepForSdk
  @Nullable
  String getCachedToken();

  /**
   * Method to set up a listener to get the most recent token.
   */
  @KeepForSdk
  void addListener(TokenListener listener);
}
