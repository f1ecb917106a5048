package org.velreren.video.module.icommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.event.passport.PassportEvent;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    /** A bean as the modules' beans are: module bits ORed into the action, obtained by number. */
    public static class LoginBean extends ModuleBean {
        public String authcookie;

        public static LoginBean obtain(int action) {
            LoginBean bean = new LoginBean();
            bean.mAction = (action & ~0x3fffff) > 0 ? action : (action | 0x800000);
            return bean;
        }
    }

    /** Answers action 102 with the cookie it was sent by 200; remembers the events it gets. */
    static class CookieModule extends BaseCommunication<ModuleBean> {
        String cookie;
        final List<ModuleBean> events = new ArrayList<>();

        CookieModule() {
            registerEvent(PassportEvent.LOGOUT, "cookies", LoginBean.class);
        }

        @Override
        public String getModuleName() {
            return "cookies";
        }

        @Override
        public <V> V getDataFromModule(ModuleBean bean) {
            return bean.getModule() == 0x800000 && bean.getAction() == 102 ? (V) cookie : null;
        }

        @Override
        public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
            if (bean.getModule() == ModuleManager.EVENT_MODULE) {
                events.add(bean);
            } else if (bean.getAction() == 200) {
                cookie = (String) bean.getArg("authcookie");
            }
        }
    }

    @Test
    public void registeredModuleAnswersThroughItsGetter() {
        CookieModule module = new CookieModule();
        ModuleManager.getInstance().registerModule("passport", module);

        LoginBean login = LoginBean.obtain(200);
        login.authcookie = "c00k1e";
        ModuleManager.getInstance().getPassportModule().sendDataToModule(login);
        String cookie = ModuleManager.getInstance().getPassportModule().getDataFromModule(LoginBean.obtain(102));

        assertEquals("c00k1e", cookie);
        assertNull(ModuleManager.getInstance().getPassportModule().getDataFromModule(LoginBean.obtain(0x1400000 | 102)));
        assertNull(ModuleManager.getInstance().getCommentModule());
    }

    @Test
    public void sentEventReachesTheModulesRegisteredForIt() {
        CookieModule module = new CookieModule();
        ModuleManager.getInstance().registerModule("cookies", module);

        ModuleManager.getInstance().sendEvent(new PassportEvent(PassportEvent.LOGIN));
        ModuleManager.getInstance().sendEvent(new PassportEvent(PassportEvent.LOGOUT));

        assertEquals(1, module.events.size());
        assertEquals(PassportEvent.LOGOUT, module.events.get(0).getAction());
        assertEquals(LoginBean.class, module.events.get(0).getClass());
    }
}
