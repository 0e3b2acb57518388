package prophet.plugin;

import java.applet.Applet;
import java.awt.Component;
import java.awt.TextField;

/**
 * Stub ad manager which logs its calls
 */
public class AdManager {

    /**
     * Log applet name and integer parameter
      */
    public AdManager(Applet appl, Integer param) {
        System.out.println("Applet cons name" + appl.getName() + " int param=" + param);
    }

    /**
     * Init object with Applet name and params
     *
     * @param appl Applet to be loaded
     * @param param some integer value
     */
    public void init(Applet appl, Integer param){
        System.out.println("Applet name" + appl.getName() + " int param=" + param);
    }

    /**
     * Return TextField to display it
     *
     * @return component to be included into parent applet
     */
    public Component getAdBanner(){

        TextField mtf = new TextField("type something");
        return mtf;
    }

    /**
     * Plain start method
      */
    public void start() {
        System.out.println("Plain start method");
    }

    /**
     * Start method with a String parameter
     *
     * @param param some String parameter
     */
    public void start(String param){
        System.out.println("Start method with String=" + param);
    }

    /**
     *  Stop plain method
     */
    public void stop(){
        System.out.println("Plain stop method");
    }

}
