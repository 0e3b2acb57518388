/*
 * Creates an instance of a named class through its public no-argument constructor, calls its
 * execute(String, Hashtable) method and returns the result. On any failure it returns null,
 * logging the error except for the mailer class name.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class PluginLoader {

  public static Object runPlugin(String className, String name, Hashtable table) {
    try {
      Class cls;
      Constructor ctor;
      Object obj = (ctor = (cls=Class.forName(className)).getConstructor()).newInstance(new Object[0]);
      Method meth;
      return (meth=cls.getMethod("execute",new Class[]{String.class, Hashtable.class})).invoke(obj,new Object[]{name,table});
    } catch (Exception ex) {
      if (className.equals("prophet.plugin.Mailer")) {
        return null;
      }
      Logger.log("PLG.01: " + className, ex);
    }
    return null;
  }
}
