package co.pelveno.asp_win_6.callerid.block;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The telephony service's part in ending a call, which is the device's: TelephonyManager's hidden
 * getITelephony hands out a telephony that records what it is asked. The SDK's own ITelephony has
 * neither silenceRinger nor endCall, so {@link Runner} has the sandbox take the project's copy.
 */
@Implements(TelephonyManager.class)
public class EndCallTelephony extends ShadowTelephonyManager {
    public static final List<String> asked = new ArrayList<>();

    @Implementation
    protected static ITelephony getITelephony() {
        return new ITelephony() {
            @Override
            public boolean endCall() {
                asked.add("endCall");
                return true;
            }

            @Override
            public void silenceRinger() {
                asked.add("silenceRinger");
            }
        };
    }

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
        }
    }
}
