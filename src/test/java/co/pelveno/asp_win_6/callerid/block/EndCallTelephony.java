package co.pelveno.asp_win_6.callerid.block;

import android.os.IBinder;
import android.os.IInterface;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.SandboxClassLoader;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.inject.Injector;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

/**
 * The telephony service's part in ending a call, which is the device's: TelephonyManager's hidden
 * getITelephony, and the "phone" service's binder after {@link #servePhone}, hand out a telephony
 * that records what it is asked. The SDK's own ITelephony has neither silenceRinger nor endCall,
 * so {@link Runner} has the sandbox take the project's copy.
 */
@Implements(TelephonyManager.class)
public class EndCallTelephony extends ShadowTelephonyManager {
    public static final List<String> asked = new ArrayList<>();

    /** The telephony that records what it is asked. */
    static class Recording implements ITelephony, IInterface {
        @Override
        public boolean endCall() {
            asked.add("endCall");
            return true;
        }

        @Override
        public void silenceRinger() {
            asked.add("silenceRinger");
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    @Implementation
    protected static ITelephony getITelephony() {
        return new Recording();
    }

    /** Has ServiceManager answer "phone" with a binder that hands out the recording telephony. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void servePhone() {
        ShadowServiceManager.addBinderService("phone", (Class) ITelephony.class, new Recording());
    }

    /**
     * Runs a test with the project's ITelephony, and its Stub, defined in the sandbox in place of
     * the SDK's, so that they and the app share the sandbox's android classes.
     */
    public static class Runner extends RobolectricTestRunner {
        /** Sandboxes of their own, where nothing has loaded the SDK's ITelephony yet. */
        private static final Injector INJECTOR = defaultInjector().build();

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, INJECTOR);
        }

        @Override
        protected AndroidSandbox getSandbox(FrameworkMethod method) {
            AndroidSandbox sandbox = super.getSandbox(method);
            SandboxClassLoader loader = (SandboxClassLoader) sandbox.getRobolectricClassLoader();
            if (!loader.isClassLoaded(ITelephony.class.getName())) {
                try {
                    MethodHandles.Lookup telephonyPackage = MethodHandles.privateLookupIn(
                            Class.forName("com.android.internal.telephony.PhoneConstants", false, loader), MethodHandles.lookup());
                    for (Class<?> project : new Class<?>[]{ITelephony.class, ITelephony.Stub.class}) {
                        try (InputStream in = Runner.class.getClassLoader().getResourceAsStream(project.getName().replace('.', '/') + ".class")) {
                            telephonyPackage.defineClass(in.readAllBytes());
                        }
                    }
                } catch (ReflectiveOperationException | IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return sandbox;
        }
    }
}
