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
 * Commands added here are kept in commands and offered in a list when a soft key is pressed.
 */
public class ND extends FullCanvas implements DD,CommandListener {
	public GameCanvas d;
	public Vector commands=new Vector();
	public CommandListener listener;
	public Command cancelCommand=new Command("Cancel",Command.CANCEL,10);
	public List list;
	public Displayable previous;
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
		if((keyCode==-6 || keyCode==-7) && current!=list){
			// soft keys open a list of the registered commands
			list=new List("Options",Choice.IMPLICIT);
			for(int i=0;i<commands.size();i++){
				list.append(((Command)commands.elementAt(i)).getLabel(),null);
			}
			list.addCommand(d.okCommand);
			list.addCommand(cancelCommand);
			list.setCommandListener(this);
			previous=current;
			Display.getDisplay(d).setCurrent(list);
			d.pauseGame();
		}
		else{
			// The centre key is passed on as the game's FIRE key code.
			if(keyCode==-5 && current!=list)
				d.keyPressed(d.screen.getKeyCode(Canvas.FIRE));
			else
				d.keyPressed(keyCode);}
	}
	public void keyReleased(int keyCode){
		// Releases of the pound key (35) never reach the game.
		if(keyCode==Canvas.KEY_POUND) return;
		d.keyReleased(keyCode);
	}
	public void addCommand(Command c){
		// Keeps commands in ascending priority; a new command goes before existing ones of equal
		// priority.
		for(int i=0;i<commands.size();i++){
			if(((Command)commands.elementAt(i)).getPriority()>=c.getPriority()){
				commands.insertElementAt(c,i);
				return;}}
		commands.addElement(c);
	}
	public void removeCommand(Command c){
		commands.removeElement(c);
	}
	public void setLight(int i,int l){
		DeviceControl.setLights(i,l);
	}
	public void setCommandListener(CommandListener listener){
		this.listener=listener;
	}
	public void commandAction(Command command,Displayable displayable){
		// Resume and restore the previous screen first; list rows follow the commands, so the selected
		// index picks the command.
		d.resumeGame();
		Display.getDisplay(d).setCurrent(previous);
		if(command==List.SELECT_COMMAND || command==d.okCommand)
			if(listener!=null)
				listener.commandAction((Command)commands.elementAt(list.getSelectedIndex()),displayable);
	}
}
