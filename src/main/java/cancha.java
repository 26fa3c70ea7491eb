/*
 * Runs the shooting game on a canvas. A thread started by the constructor loops every 30 ms: it
 * moves an aiming cross while no shot is in flight, or the ball and the defender once FIRE starts
 * a shot. The key handlers only set the fields that run reads, and paint draws from those same
 * fields. comprobar_tanto scores when the ball reaches a small box at the rim, and control_defensa
 * lifts the defender and may block the shot. When the ball leaves the screen, the loop restores
 * the starting positions.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class cancha extends Canvas implements Runnable,CommandListener{


    Image delantero, delantero2,defensa,defensa2,canasta,pelota,jugador,defensor;
    int dx,dy,px,py,defx,defy=0;
    int h=getWidth();
    int v=getHeight();
    basquet bas;
    Display d;

    boolean encurso=false;
    Thread t;
    Font font;
    /**
     * Cursor position. ym is also the height the ball must rise above before it starts falling,
     * and xm picks the horizontal speed.
     */
    int xm,ym=25; //puntero
    int puntero_dir=0;
    int ipx,ipy=0;
    int pdir=0; //direccion de la pelota
    int xvel,yvel=1;
    boolean topey;
    boolean dentro;
    boolean tapon=false;
    int rx,ry;
    int puntos=0;
    int ddir=0; //direccion del defensa
    boolean dtope=false;
    String msg;
    private Command salir;
    private boolean demo=false;



    public cancha(basquet b,Display disp,boolean dem){

        demo=dem;
        System.out.println("JUGANDO EN DEMO: "+demo);

        msg=""+puntos+" points";

        salir=new Command("Exit",Command.EXIT,1);
        addCommand (salir);
        setCommandListener ( this);

    bas=b;
    d=disp;

    font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);

    try{
        delantero=Image.createImage("/images/jugador.png");
    }catch(Exception e){System.out.println("IMAGEN ERROR >> jugador.png");}
    try{
        delantero2=Image.createImage("/images/jugador2.png");
    }catch(Exception e){System.out.println("IMAGEN ERROR >> jugador2.png");}
    try{
        pelota=Image.createImage("/images/pelota.png");
    }catch(Exception e){System.out.println("IMAGEN ERROR >> pelota.png");}
    try{
        canasta=Image.createImage("/images/canasta.png");
    }catch(Exception e){System.out.println("IMAGEN ERROR >> canasta.png");}
    try{
        defensa=Image.createImage("/images/defensa.png");
    }catch(Exception e){System.out.println("IMAGEN ERROR >> defensa.png");}
    try{
        defensa2=Image.createImage("/images/defensa2.png");
    }catch(Exception e){System.out.println("IMAGEN ERROR >> defensa2.png");}

        jugador=delantero;
        defensor=defensa;
        dx=5;
        // These positions read image sizes, so they need every image above to have loaded.
        dy=v-delantero.getHeight();
        defx=h-canasta.getWidth()-defensor.getWidth();
        defy=v-defensa.getHeight();
        px=dx+delantero.getWidth()-3;
        py=v-delantero.getHeight();

        // Corner of the scoring box, a third of the way into the basket. For example, with h=176
        // and a basket 30 wide, rx=176-30+10-1=155.
        rx=h-canasta.getWidth()+(canasta.getWidth()/3)-1;
        ry=v-canasta.getHeight();

        t=new Thread(this);
        t.start();


    }
    protected void comprobar_tanto(){
        // Scores only when the ball's top-left corner lies within 5 pixels right of and below
        // (rx,ry). Setting dentro stops further scoring and movement toward the basket until the
        // reset.
        if(px>=rx&&px<=rx+5&&py>=ry&&py<=ry+5){
        dentro=true;
        AlertType.INFO.playSound ( d );
        xvel=0;
        puntos=puntos+2;
        msg=""+puntos+" points";
        if(demo==true){
        // In demo mode puntos goes 2, then 4, and at 4 it drops back to 0 and an alert shows for 3
        // s. msg has already been set to "4 points" by then.
        if(puntos>2){
        puntos=0;
        Alert alert = new Alert("Demo version", "Purchase the game", null, null);
        alert.setTimeout(3000);
        d.setCurrent(alert);

        }
        }
        repaint();
      }
    }
    protected void control_defensa(){
    int defxx=defx-px;
    int defyy=defy-py;
    // Squared distance, so below 50 means the ball is within about 7 pixels of the defender's
    // corner.
    int dis = (defxx)*(defxx) + defyy*defyy ;
    if(dis<50){
    tapon=true;
    yvel=2;
    }
    if(dentro==false){
    // The defender climbs 1 pixel per tick until it reaches a third of the screen height, then
    // dtope latches and it walks back down to the floor.
    int altura=v/3;
    if(defy<=altura&&dtope==false)
    dtope=true;
    if(dtope==false&&defy>altura){
    defy--;
    }

    if(dtope==true&&defy!=v-defensa.getHeight()){
    defensor=defensa;
    defy++;
    }

     // A block sets the aim height to 0 and forces the defender down.
     if(tapon==true){
    ym=0;
    dtope=true;
    }

    }
    if(dentro==true){
    defx=h-canasta.getWidth()-(defensor.getWidth());
    defy=v-defensa.getHeight();
    }
   }

    public void run(){
    while(true){

        repaint();
        // Backward speed is allowed only while the shot is blocked.
        if(xvel<0&&tapon==false)
        xvel=0;
        if(encurso==true){

        control_defensa();
        // Later checks override earlier ones. With h=176, xm=110 gives 3, xm=100 gives 2 and xm=90
        // gives 1. For xm from 30 to 58 no check matches, so xvel keeps its previous value.
        if(xm<30)
        xvel=1;
        if(xm>(h/2-30)&&xm<h/2+10)
        xvel=1;
        if(xm>=h/2&&xm<=h/2+10)
        xvel=1;
        if(xm>h/2+10)
        xvel=2;
        if(xm>h/2+20)
        xvel=3;
        if(dentro==false&&tapon==false){
        comprobar_tanto();
        px=px+xvel;
        }
        if(tapon==true){
        px=px-xvel;
        }
        // topey latches once the ball rises above ym. Before that pdir=1 moves it up by yvel, and
        // after it pdir=2 moves it down.
        if(py<ym&&topey==false)
        topey=true;
        if(py>=ym&&topey==false)
        pdir=1;
        if(py<ym&&topey==true){
        pdir=2;
        }
        if(pdir==1){
        py=py-yvel;
        }
        if(pdir==2){
        py=py+yvel;
        }
        // Near the floor the ball stops falling and rolls right 1 pixel per tick until it leaves
        // the screen.
        if(py>v-10&&tapon==false){
        pdir=0;
        xvel=1;
        yvel=0;
        px=px+xvel;
        }
        // Leaving the right or bottom edge ends the shot and puts the cursor, ball and defender
        // back in place.
        if(px>h||py>v){ //reset
        dtope=false;
        tapon=false;
        dentro=false;
        xm=25;
        ym=25;
        xvel=0;
        yvel=0;
        encurso=false;
        topey=false;
        px=dx+delantero.getWidth()-3;
        py=v-delantero.getHeight();
        defx=h-canasta.getWidth()-25;
        defy=v-defensa.getHeight();
        defensor=defensa;
        }

        }

        // While aiming, the held direction moves the cursor 1 pixel per tick. keyReleased clears
        // the direction.
        if(encurso==false){
        if(puntero_dir==Canvas.RIGHT){
        xm=xm+1;
        }
         if(puntero_dir==Canvas.LEFT){
        xm=xm-1;
        }
        if(puntero_dir==Canvas.DOWN){
        ym=ym+1;
        }
         if(puntero_dir==Canvas.UP){
        ym=ym-1;
        }

        }


        try{
            t.sleep(30);
        }catch(Exception e){}
   }
   }
    protected void keyPressed(int key){

    int a=getGameAction(key);

     if(a==Canvas.RIGHT){
    puntero_dir=a;
    }
    if(a==Canvas.DOWN){
    puntero_dir=a;
    }
      if(a==Canvas.LEFT){
    puntero_dir=a;
    }
      if(a==Canvas.UP){
    puntero_dir=a;
    }
    // FIRE swaps to the shooting sprites. keyReleased restores only the shooter, so defensa2 stays
    // until control_defensa or the reset sets defensa.
    if(a==Canvas.FIRE){
    jugador=delantero2;
    defensor=defensa2;
    yvel=1;
    encurso=true;
   }

    repaint();
    }
    protected void keyReleased(int key){
    jugador=delantero;
    puntero_dir=0;
    }

    public void paint(Graphics g){
    //fondo
    g.setColor(255,255,255);
    g.fillRect(0,0,h,v);
    g.setColor(0,0,0);
    //canasta
    g.drawImage(canasta,h-canasta.getWidth(),v-canasta.getHeight(),0 );
    //suelo
    g.drawLine(0,v-5,h,v-5);
    //jugador
    g.drawImage(jugador,dx,dy,0);
    //defensa
    g.drawImage(defensor,defx,defy,0);
    //pelota
    g.drawImage(pelota,px,py,0);

    if(encurso==true){
    }
   if(encurso==false){
   // Cross cursor: a 6-pixel horizontal line, with a vertical line centred at xm+3.
   g.drawLine(xm,ym,xm+6,ym);
   g.drawLine(xm+3,ym-3,xm+3,ym+3);

    }
    if(dentro==true){
    g.drawString(msg,h/3,15,0);
    }




    }
    public void commandAction(Command c, Displayable s){

  if(c==salir){
  bas.salir();
  }
    }


}
