package com.braletra.android.entity;

/**
 * Element type of DataApplication.mShopping; no member of it is used.
 */
public class ClearingEntity
{
}
