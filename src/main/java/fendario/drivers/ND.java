package fendario.drivers;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.GameCanvas;

/**
 * Commands added here are kept in v and offered in a list when a soft key is pressed.
 */
public class ND extends FullCanvas implements DD,CommandListener {
	public GameCanvas d;
	public Vector v=new Vector();
	public CommandListener s;
	public Command c=new Command("Cancel",Command.CANCEL,10);
	public List l;
	public Displayable z;
	/**
	 * Vibration runs only when enabled; any device exception is ignored.
	 */
	public void vibrate(int i, long m){
		if(GameCanvas.vibrationOn)
			try{
				DeviceControl.startVibra(i,m);
			}catch (Exception e){}
	}
	public Image loadImage(String src){
		try{
			return Image.createImage(src);
		}
		catch(Exception e){
			return null;
		}
	}
	public void setGame(GameCanvas c){
		this.d=c;
	}
	public void paint(Graphics g){
		d.paint(g);
	}
	public void showNotify(){
		d.resumeGame();
	}
	public void hideNotify(){
		d.pauseGame();
	}
	public void keyPressed(int keyCode){
		Displayable current=Display.getDisplay(d).getCurrent();
		if((keyCode==-6 || keyCode==-7) && current!=l){
			// soft keys open a list of the registered commands
			l=new List("Options",Choice.IMPLICIT);
			for(int i=0;i<v.size();i++){
				l.append(((Command)v.elementAt(i)).getLabel(),null);
			}
			l.addCommand(d.okCommand);
			l.addCommand(c);
			l.setCommandListener(this);
			z=current;
			Display.getDisplay(d).setCurrent(l);
			d.pauseGame();
		}
		else{
			// The centre key is passed on as the game's FIRE key code.
			if(keyCode==-5 && current!=l)
				d.keyPressed(d.screen.getKeyCode(Canvas.FIRE));
			else
				d.keyPressed(keyCode);}
	}
	public void keyReleased(int keyCode){
		// Releases of the pound key (35) never reach the game.
		if(keyCode==35) return;
		d.keyReleased(keyCode);
	}
	public void addCommand(Command c){
		// Keeps v in ascending priority; a new command goes before existing ones of equal
		// priority.
		for(int i=0;i<v.size();i++){
			if(((Command)v.elementAt(i)).getPriority()>=c.getPriority()){
				v.insertElementAt(c,i);
				return;}}
		v.addElement(c);
	}
	public void removeCommand(Command c){
		v.removeElement(c);
	}
	public void setLight(int i,int l){
		DeviceControl.setLights(i,l);
	}
	public void setCommandListener(CommandListener listener){
		s=listener;
	}
	public void commandAction(Command command,Displayable displayable){
		// Resume and restore the previous screen first; list rows follow v order, so the selected
		// index picks the command.
		d.resumeGame();
		Display.getDisplay(d).setCurrent(z);
		if(command==List.SELECT_COMMAND || command==d.okCommand)
			if(s!=null)
				s.commandAction((Command)v.elementAt(l.getSelectedIndex()),displayable);
	}
}
