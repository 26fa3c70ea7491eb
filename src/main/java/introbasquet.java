/*
 * Shows the title image with Play and Buy commands and tracks whether the game is registered. At
 * construction it opens the "serial" record store and treats any stored record as registration.
 * Buy opens a text box. Its Return command compares the upper-cased text with a fixed code, and on
 * a match it stores the typed text and clears demo. Help fills the box with purchase text. Play
 * starts a game canvas with the current demo flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

class introbasquet extends Canvas implements CommandListener{

private Command jugar,comprar,volver,help;

private basquet basq;
private Display disp;
cancha escena;
Image introimg;
/**
 * Up to 258 characters with constraint 0, meaning any input.
 */
TextBox txt=new TextBox("Serial:","",258,0);
private RecordStore record;
private boolean demo=true;


    public introbasquet(basquet b,Display d){


    volver = new Command("Return", Command.SCREEN, 1);
    help=new Command("Help",Command.SCREEN,1);
    txt.addCommand(volver);
    txt.addCommand(help);
    txt.setCommandListener ( this);

    disp=d;
    basq=b;

    jugar=new Command("Play",Command.SCREEN,1);
    addCommand(jugar);
    setCommandListener(this);

    comprar=new Command("Buy",Command.SCREEN,1);
    addCommand(comprar);
    setCommandListener(this);

    try{
        introimg=Image.createImage("/images/ibasquet.png");
    }catch(Exception e){System.out.println("IMAGEN ERROR >> ibasquet.png");}

    try{
    // true creates the store when absent, so a first run sees zero records and stays in demo.
    record =RecordStore.openRecordStore("serial",true);
    int nr=record.getNumRecords();

    System.out.println("initial records: "+nr);
    if(nr<1){
    System.out.println("unregistered game");
    demo=true;
    }
    if(nr>0){
    System.out.println("game registrated");
    demo=false;
    }

    record.closeRecordStore();
    }catch(Exception e){System.out.println("RecordStore error >> "+e);}

      }
    public void commandAction(Command c,Displayable s){

    if(c==jugar){
    // Each Play builds a new cancha, and so starts another game thread.
    escena=new cancha(basq,disp,demo);
    disp.setCurrent(escena);

    }
    if(c==comprar){
    disp.setCurrent(txt);
    }
    if(c==help){
    System.out.println("help");
    txt.setString("purchase this game at: www.gamestudio.example or www.handango.com for only 3$. After your purchase, you'll receive the registrarion number for the game via email. Request aditional information at: info@gamestudio.example");
    }

    if(c==volver){


    // Matching is done on the upper-cased text, but the record stores the text as typed.
    if(demo==true){
        String ms=txt.getString();
        String ts=ms.toUpperCase();
        System.out.println("ts: "+ts);
    if(ts.equals("SERIAL_PLACEHOLDER")){
    System.out.println("registration ok");
    demo=false;


    try{
    record =RecordStore.openRecordStore("serial",true);
    byte[] bid = ms.getBytes();
    record.addRecord(bid, 0, bid.length);
    int nr=record.getNumRecords();
    System.out.println("records: "+nr);

    record.closeRecordStore();
    }catch(Exception e){System.out.println(e);}

    }
    }
    // Return always goes back to the intro screen, whether or not the code matched.
    disp.setCurrent(this);
    }

    }
    public void paint(Graphics g){

    g.setColor(255,255,255);
    g.fillRect(0,0,getWidth(),getHeight());
    g.drawImage(introimg,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);

    }
}
