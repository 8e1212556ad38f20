/*
 * A ClickableSpan that also carries the start and end index of the text part it covers. The
 * indexes are only stored and returned, and each subclass supplies onClick.
 */
package com.cylavik.production.everbook.model;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class CustomClickableSpan extends ClickableSpan
{
    private int partStartIndex;
    private int partEndIndex;

    public int getPartStartIndex()
    {
        return partStartIndex;
    }

    public void setPartStartIndex(int partStartIndex)
    {
        this.partStartIndex = partStartIndex;
    }

    public int getPartEndIndex()
    {
        return partEndIndex;
    }

    public void setPartEndIndex(int partEndIndex)
    {
        this.partEndIndex = partEndIndex;
    }

    @Override
    public abstract void onClick(View widget);
}
