/*
 * Under Robolectric, checks that CxApp is the started application, that startup stores that same
 * instance in Core.app, and that icon and theme come from the app's resources.
 */
package fr.bralezo.vpn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun createsCxAppAndInitsCore() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(CxApp::class.java, app.javaClass)
        assertSame(app, Core.app)
        assertEquals(R.mipmap.ic_launcher, app.applicationInfo.icon)
        assertEquals(R.style.Theme_Bralezo, app.applicationInfo.theme)
    }
}
