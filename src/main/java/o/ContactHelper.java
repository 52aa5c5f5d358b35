package o;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garteno.labanphongthuy.R;

/**
 * Opens an email to the developer.
 */
public final class ContactHelper {

    private ContactHelper() {
    }

    public static void openContact(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
