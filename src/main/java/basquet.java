/*
 * MIDlet entry point: the constructor builds the intro canvas on the shared Display, startApp
 * shows it, and salir lets the other screens end the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class basquet extends MIDlet
{

    introbasquet intro;
    private Display display;

    public basquet(){
      display = Display.getDisplay(this);

      intro = new introbasquet(this,display);
    }

    public void startApp(){
    display.setCurrent(intro);

    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional){}
    public void salir(){
      destroyApp(false);
      notifyDestroyed();
    }

}
