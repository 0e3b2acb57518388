package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class PluginLoader {

  public static Class stringClass;
  public static Class hashtableClass;

  public static Object runPlugin(String className, String name, Hashtable table) {
    try {
      Class cls;
      Constructor ctor;
      Object obj = (ctor = (cls=Class.forName(className)).getConstructor()).newInstance(new Object[0]);
      Method meth;
      return (meth=cls.getMethod("execute",new Class[]{stringClass== null?(stringClass= classForName("java.lang.String")):stringClass,hashtableClass== null?(hashtableClass= classForName("java.util.Hashtable")):hashtableClass})).invoke(obj,new Object[]{name,table});
    } catch (Exception ex) {
      if (className.equals("prophet.plugin.Mailer")) {
        return null;
      }
      Logger.log("PLG.01: " + className, ex);
    }
    return null;
  }

  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
