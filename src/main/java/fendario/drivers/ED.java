/*
 * Plain Canvas driver that passes painting, visibility and key events to the GameCanvas given to
 * setGame, and does nothing for vibration or lighting. It also has a static integer routine that
 * fills a triangle one pixel row at a time.
 */
package fendario.drivers;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;

public class ED extends Canvas implements DD {
	public GameCanvas d;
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
		d.keyPressed(keyCode);
	}
	public void keyReleased(int keyCode){
		d.keyReleased(keyCode);
	}
	public void vibrate(int i, long m){}
	/**
	 * Swaps vertices to fix winding and rotates them so vertex 1 is on top. Edge k then walks
	 * toward vertex 2 and edge i toward vertex 3, using a whole step per row plus an error term,
	 * and span k..i is filled. At row j the edge that ended is replaced by the edge from vertex 2
	 * to vertex 3.
	 */
	public static void t(Graphics g,int x1,int y1,int x2,int y2,int x3,int y3){
		if (area2(x1,y1,x2,y2,x3,y3)<0){
			int t=x1,f=y1;
			x1=x2;y1=y2;
			x2=t;y2=f;}
		if(y3<=y1 && y2>y3){
			int t=x1,f=y1;
			x1=x3;y1=y3;
			x3=x2;y3=y2;
			x2=t;y2=f;
		}
		else if(y2<y1){
			int t=x1,f=y1;
			x1=x2;y1=y2;
			x2=x3;y2=y3;
			x3=t;y3=f;
		}
		int j=y2<y3?y2:y3;
		int f=y2<y3?y3:y2;
		int psm=y1==y2?0x0:y2==y3?0x1:y2<y3?0x02:0x03;
		int b=y1;
		int k=x1;
		int q=x2-x1;
		int m=(y2-y1==0)?1:y2-y1;
		int u=2*m;
		int o=0;
		int r=q/m;
		int h=q<0?-1:1;
		int n=2*h*(q-r*m);
		int i=x1;
		int v=x3-x1;
		int l=(y3-y1==0)?1:y3-y1;
		int a=2*l;
		int d=0;
		int z=v/l;
		int c=v<0?-1:1;
		int g1=2*c*(v-z*l);
		while(true){
			if(b>=j){
				if(psm==0x01){
					return;
				}
				else if(psm==0x03){
					i=x3;
					int q1=x2-x3;
					l=(y2-y3==0)?1:y2-y3;
					a=2*l;
					d=0;
					z=q1/l;
					c=q1<0?-1:1;
					g1=2*c*(q1-z*l);
				}
				else {
					k=x2;
					int q1=x3-x2;
					m=(y3-y2==0)?1:y3-y2;
					u=2*m;
					o=0;
					r=q1/m;
					h=q1<0?-1:1;
					n=2*h*(q1-r*m);
				}
				j=f;
				psm=0x01;
			}
			g.fillRect(k,b,i-k+1,1);
			b++;
			k+=r;
			o+=n;
			if(o > m){
				k+= h;
				o-= u;
			}
			i+=z;
			d+=g1;
			if(d > l){
				i+= c;
				d-= a;
			}
		}
	}
	/**
	 * Twice the signed area. For (0,0),(10,0),(0,10) it gives 0*10-10*10=-100, so t swaps the
	 * first two vertices.
	 */
	public static final int area2(int x1,int y1,int x2,int y2,int x3,int y3){
		return (x1-x3)*(y3-y2)-(y3-y1)*(x2-x3);
	}
	public Image loadImage(String src){
		try{
			return Image.createImage(src);
		}
		catch(Exception e){
			return null;
		}
	}
	public void setLight(int i,int l){}
	public void setGame(GameCanvas c){
		this.d=c;
	}
}
