/*
 * Exposes expansion zip contents through a content provider under the authority returned here.
 */
package uk.co.velrelix.ZOrigins;

import com.android.vending.expansion.zipfile.APEZProvider;

public class GEZipFileContentProvider extends APEZProvider
{
    @Override
    public String getAuthority()
    {
        return "uk.co.velrelix.ZOrigins.provider.GEZipFileContentProvider";
    }
}
