package com.braletra.android.dialog;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * <p></p>获取项的个数
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * <p></p>通过索引获取一个项的项
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Get maximum length of text item.
     * <p></p>Get maximum length 的文本项。
     * Used to prevent computing of this for each item.
     * @return the maximum length of text item
     */
    public int getMaximumLength();
    
}
