/*
 * Covers the paid path of BaseActivity against the Backend server. Tapping play on a prime movie
 * must show a bottom sheet with day, week and month prices and start nothing. Continuing starts
 * PayActivity for request code 2, whose payments fail until the backend lets them through. After
 * that, a month plan returns RESULT_OK with "paid", and BaseActivity restarts itself on the same
 * item. The second test checks that opening the page stores "no", or the subscription's end date
 * and id, in NewData.
 */
package androi.joy.kenyantv.oldVersionFiles;

import static androi.joy.kenyantv.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.TextView;
import androi.joy.kenyantv.*;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Inner;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.time.LocalDate;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    Backend backend = startApp(true);
    Context ctx = RuntimeEnvironment.getApplication();
    NewData data = new NewData(ctx);

    @After
    public void stop() { backend.stop(); }

    BaseActivity prime() {
        Inner movie = new Inner("Nairobi Nights", backend.url() + "/media/thumb.png", "1", "", "movie-prime", "1", "Movies", 6);
        return Robolectric.buildActivity(BaseActivity.class,
                new Intent().putExtra("content", movie).putExtra("code", "0")).setup().get();
    }

    /**
     * Appends a space so the three prices join into one string: "KSh 20 " + "KSh 100 " + "KSh 300
     * ".
     */
    static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText() + " "; }

    @Test
    public void paySheetPayActivityAndPaidResultReloadThePage() {
        BaseActivity a = prime();
        a.findViewById(R.id.ply).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertEquals("KSh 20 KSh 100 KSh 300 ", text(sheet, R.id.day_amount) + text(sheet, R.id.week_amount) + text(sheet, R.id.month_amount));
        assertNull(shadowOf(a).getNextStartedActivity());

        sheet.findViewById(R.id.ctnBtn).performClick();
        IntentForResult toPay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), toPay.intent.getComponent().getClassName());
        assertEquals(2, toPay.requestCode);

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay.intent).setup().get();
        TextView status = pay.findViewById(R.id.pay_status);
        pay.findViewById(R.id.pay_day).performClick();
        // Without letPaymentsThrough, the backend answers a pay request with status "no" and id 0,
        // which PayActivity must show as this failure while keeping the screen open.
        waitFor(() -> status.getText().toString().equals("The payment did not go through"));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getResultIntent());

        backend.letPaymentsThrough();
        pay.findViewById(R.id.pay_month).performClick();
        // The month plan adds 30 days on the backend; finishing is the sign that the paid result
        // has been set.
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent paid = shadowOf(pay).getResultIntent();
        assertEquals("paid", paid.getStringExtra("on_off"));

        shadowOf(a).receiveResult(toPay.intent, Activity.RESULT_OK, paid);
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(6, ((Inner) again.getSerializableExtra("content")).getId());
    }

    @Test
    public void checkSubStoresTheBillingStatus() {
        // Seeds an old date so the change to "no" can be awaited; the backend has no subscription
        // for this device yet.
        data.setSubDate("2020-01-01");
        prime();
        waitFor(() -> "no".equals(data.getSubDate()));

        // This is the backend's first subscription, so its id is 1 and it ends today plus 30 days,
        // which the asserts below expect in NewData.
        backend.subscribe(Installation.id(ctx));
        data.setSubDate("2020-01-01");
        BaseActivity a = prime();
        waitFor(() -> !data.getSubDate().equals("2020-01-01"));
        assertEquals(LocalDate.now().plusDays(30).toString(), data.getSubDate());
        assertEquals(1, data.getIdpay());

        a.findViewById(R.id.ply).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(EplayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
