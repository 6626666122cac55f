/*
 * Writes an Object into ContentValues under the given name by casting it to Float.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;

final class FloatHandler implements DBUtil.ValueWriter
{
    FloatHandler()
    {}

    @Override
    public final void put(ContentValues cv, String name, Object value)
    {
        cv.put(name, (Float) value);
    }
}
