package com.DB.android.WWDBViewerPlus;

/**
 \public interface LifecycleCallback

 \brief Listener notified when a screen is displayed or removed.
 */

public interface LifecycleCallback
{
    /**
      \public void onDisplayed();

     \brief Called when the screen is displayed.
     \return Returns nothing.
     */
    void onDisplayed();

    /**
     \public void onRemoved();

     \brief Called when the screen is removed.
     \return Returns nothing.
     */
    void onRemoved();
}
