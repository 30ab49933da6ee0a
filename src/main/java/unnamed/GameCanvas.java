package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import fendario.drivers.DD;

/**
 * The MIDlet: picks the phone's driver canvas, runs the game loop through the screens that Main
 * draws, and draws the board view.
 */
public abstract class GameCanvas extends MIDlet implements CommandListener,Runnable {
	public static boolean vibrationOn=true;
	public Command okCommand=new Command("OK",Command.OK,1);
	// The driver canvas.
	public Canvas screen;
	public int width,height;
	// Milliseconds of the last frame.
	public int frameTime;
	public int lives,level,score;
	public Input input=new Input();
	// The screens. Each runs its enter method on its first frame and its frame method after; a
	// change asked for during a frame takes effect on the next frame.
	static final int TITLE=0,INTRO=1,PLAY=2,CLEARED=3,GAME_OVER=4;
	int state=-1,next=TITLE;
	volatile Thread loop;
	volatile boolean paused;
	int framePeriod;
	long extraSleep;
	// What the screens draw; paint shows it.
	Image offscreen;
	Graphics offscreenGraphics;
	// The board image that drawViewport shows; null while the screen is drawn plainly.
	Image target;
	Vector sprites=new Vector();
	int shakeX,shakeY;

	public abstract void initMidlet();
	public abstract void enterTitle(Graphics g);
	public abstract void paintTitle(Graphics g);
	public abstract void startGame();
	public abstract void saveProgress(Graphics g);
	public abstract void paintIntro(Graphics g);
	public abstract void loadLevel(Graphics g);
	public abstract void updatePlaying(Graphics g);
	public abstract void paintLevelCleared(Graphics g);
	public abstract void waitForNextLevel(Graphics g);
	public abstract void enterGameOver(Graphics g);
	public abstract void paintGameOver(Graphics g);

	public void startApp(){
		if(screen!=null){
			resumeGame();
			return;}
		// The driver goes by the phone API present; it is loaded by name, so a phone without
		// that API never loads it.
		String driver="fendario.drivers.ED";
		try{
			Class.forName("com.nokia.mid.ui.FullCanvas");
			driver="fendario.drivers.ND";
		}catch(ClassNotFoundException e){
			try{
				Class.forName("com.siemens.mp.game.Light");
				driver="fendario.drivers.SD";
			}catch(ClassNotFoundException f){}
		}
		try{
			screen=(Canvas)Class.forName(driver).newInstance();
		}catch(Exception e){
			throw new RuntimeException(e.toString());
		}
		DD d=(DD)screen;
		ImageLoader.driver=d;
		d.setGame(this);
		screen.addCommand(new Command("Exit",Command.EXIT,1));
		screen.setCommandListener(this);
		width=screen.getWidth();
		height=screen.getHeight();
		offscreen=Image.createImage(width,height);
		offscreenGraphics=offscreen.getGraphics();
		initMidlet();
		Display.getDisplay(this).setCurrent(screen);
		d.setLight(0,100);
		loop=new Thread(this);
		loop.start();
	}
	public void pauseApp(){
		pauseGame();
	}
	public void destroyApp(boolean unconditional){
		loop=null;
	}
	public void commandAction(Command c,Displayable d){
		if(c.getCommandType()==Command.EXIT){
			destroyApp(true);
			notifyDestroyed();}
	}
	public void run(){
		long last=System.currentTimeMillis();
		while(loop==Thread.currentThread()){
			long now=System.currentTimeMillis();
			// Paused time is not counted in frameTime.
			if(!paused)
				frame((int)(now-last));
			last=now;
			long rest=framePeriod+extraSleep-(System.currentTimeMillis()-now);
			extraSleep=0;
			if(rest>0)
				try{
					Thread.sleep(rest);
				}catch(InterruptedException e){}
		}
	}
	/**
	 * Runs the current screen for one frame of the given length and repaints.
	 */
	void frame(int elapsed){
		frameTime=elapsed;
		boolean first=state!=next;
		state=next;
		Graphics g=offscreenGraphics;
		switch(state){
		case TITLE:
			if(first) enterTitle(g);
			else{
				paintTitle(g);
				if(input.fire){
					startGame();
					next=INTRO;}}
			break;
		case INTRO:
			if(first) saveProgress(g);
			else paintIntro(g);
			break;
		case PLAY:
			if(first) loadLevel(g);
			else updatePlaying(g);
			break;
		case CLEARED:
			if(first) paintLevelCleared(g);
			else waitForNextLevel(g);
			break;
		default:
			if(first) enterGameOver(g);
			else paintGameOver(g);
		}
		try{
			screen.repaint();
		}catch(NullPointerException e){
			// MicroEmulator's paint queue can race with its event thread here; the next frame
			// repaints.
		}
	}
	public void advanceScreen(){
		switch(state){
		case INTRO:next=PLAY;break;
		case PLAY:next=CLEARED;break;
		case CLEARED:level++;next=INTRO;break;
		case GAME_OVER:next=TITLE;break;
		}
	}
	/**
	 * Takes a life and shows the intro again, or game over when none is left.
	 */
	public void endPlaying(){
		lives--;
		((DD)screen).vibrate(100,300);
		next=lives>0?INTRO:GAME_OVER;
	}
	public void setFrameRate(int framesPerSecond){
		framePeriod=1000/framesPerSecond;
	}
	public void pauseFrame(long ms){
		extraSleep+=ms;
	}
	public void pauseGame(){
		paused=true;
		for(int i=sprites.size()-1;i>=0;i--)
			((AnimatedSprite)sprites.elementAt(i)).pause();
	}
	public void resumeGame(){
		paused=false;
		for(int i=sprites.size()-1;i>=0;i--)
			((AnimatedSprite)sprites.elementAt(i)).resume();
	}
	public void paint(Graphics g){
		g.drawImage(offscreen,0,0,Graphics.TOP|Graphics.LEFT);
	}
	public void keyPressed(int keyCode){
		setKey(keyCode,true);
	}
	public void keyReleased(int keyCode){
		setKey(keyCode,false);
	}
	private void setKey(int keyCode,boolean down){
		int action;
		try{
			action=screen.getGameAction(keyCode);
		}catch(IllegalArgumentException e){
			return;
		}
		switch(action){
		case Canvas.LEFT:input.left=down;break;
		case Canvas.RIGHT:input.right=down;break;
		case Canvas.UP:input.up=down;break;
		case Canvas.DOWN:input.down=down;break;
		case Canvas.FIRE:input.fire=down;break;
		}
	}
	public void setTarget(Image board){
		target=board;
	}
	public void setScreen(){
		target=null;
	}
	public void clearCanvas(){
		sprites.removeAllElements();
	}
	public void addSprite(AnimatedSprite sprite){
		sprites.addElement(sprite);
	}
	public void setShake(int x,int y){
		shakeX=x;
		shakeY=y;
	}
	/**
	 * Draws the board with its pixel (x, y) at the screen's centre, kept inside the board's edges,
	 * and leaves g translated to board pixels until drawBoard.
	 */
	public void drawViewport(Graphics g,int x,int y){
		g.setColor(0);
		g.fillRect(0,0,width,height);
		g.translate(origin(width,target.getWidth(),x)+shakeX,origin(height,target.getHeight(),y)+shakeY);
		g.drawImage(target,0,0,Graphics.TOP|Graphics.LEFT);
	}
	private static int origin(int screenSize,int boardSize,int centre){
		if(boardSize<=screenSize) return (screenSize-boardSize)/2;
		return Math.min(0,Math.max(screenSize-boardSize,screenSize/2-centre));
	}
	public void drawCentered(Graphics g,AnimatedSprite sprite){
		drawViewport(g,sprite.posX>>12,sprite.posY>>12);
	}
	/**
	 * Draws the active sprites on the board and undoes drawViewport's translation.
	 */
	public void drawBoard(Graphics g){
		for(int i=0;i<sprites.size();i++){
			AnimatedSprite sprite=(AnimatedSprite)sprites.elementAt(i);
			if(sprite.active) sprite.draw(g);
		}
		g.translate(-g.getTranslateX(),-g.getTranslateY());
	}
	public String loadSetting(String name,String value){
		try{
			RecordStore store=RecordStore.openRecordStore(name,false);
			try{
				value=new String(store.getRecord(1));
			}finally{
				store.closeRecordStore();
			}
		}catch(Exception e){}
		return value;
	}
	public void saveSetting(String name,String value){
		try{
			RecordStore store=RecordStore.openRecordStore(name,true);
			byte[] data=value.getBytes();
			if(store.getNumRecords()==0) store.addRecord(data,0,data.length);
			else store.setRecord(1,data,0,data.length);
			store.closeRecordStore();
		}catch(Exception e){}
	}
}
