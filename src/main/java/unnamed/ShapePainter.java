/*
 * Draws lines, dotted lines, circles, ellipses and markers on an AWT Graphics and, when a buildSet
 * vector is passed, appends one DrawingRecord per shape tagged with a type code. Circles and
 * filled ellipses go through drawEllipseRaster, a midpoint ellipse rasterizer that walks one
 * quadrant and mirrors each point into the other three. It draws a band between two boundary
 * ellipses for thickness, can skip alternate points for dots, and can fill with horizontal spans.
 * Points outside the clip bounds are not plotted.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class ShapePainter
{

    public void drawLine(Graphics g,int x1 ,int y1 ,int x2 ,int y2,
                         boolean bold, String label,ChartItem parent,Vector buildSet)
    {
        //Clip line to the clipping region, if there is one
        Rectangle clp=g.getClipBounds();
        // Only the x extent is clipped; a line wholly left or right of the clip returns without
        // being recorded.
        if (clp!=null)
        {  if ((x1<clp.x && x2<clp.x) || (x1>clp.x+clp.width && x2>clp.x+clp.width)) return;
            // Reaching this branch means x2 is at or right of clp.x, so x2-x1 is nonzero and the
            // slope is defined.
            if (x1<clp.x)
            {  double r=(double)(y2-y1)/(double)(x2-x1);
                // y1 is recomputed back from the unchanged end: (0,0)-(10,10) with clp.x=5 gives
                // r=1, x1=5, y1=10-5=5.
                x1=clp.x;  y1=y2-(int)(r*(x2-x1));
            }
            if (x2>clp.x+clp.width)
            {  double r=(double)(y2-y1)/(double)(x2-x1);
                x2=clp.x+clp.width;  y2=y1+(int)(r*(x2-x1));
            }
        }
        
        //record type 0: line
        if (buildSet!=null)
            buildSet.addElement(new DrawingRecord(0,x1,y1,x2,y2,label,parent));
        
        g.drawLine(x1,y1,x2,y2);
        // The second stroke is offset one pixel down for mostly horizontal lines and one pixel
        // right for mostly vertical ones, thickening across the line's run.
        if (bold)
        {  if (Math.abs(x2-x1)>Math.abs(y2-y1)) g.drawLine(x1,y1+1,x2,y2+1);
            else g.drawLine(x1+1,y1,x2+1,y2);
        }
    }


    /**
     * Same clipping and recording as the bold form, then draws every other pixel of a Bresenham
     * line instead of a solid one.
     */
    public void drawLine(Graphics g,int x1,int y1,int x2,int y2,
                         String label,ChartItem parent,Vector buildSet)
    {
        //Clip line to the clipping region, if there is one
        Rectangle clp=g.getClipBounds();
        if (clp!=null)
        {  if ((x1<clp.x && x2<clp.x) || (x1>clp.x+clp.width && x2>clp.x+clp.width)) return;
            if (x1<clp.x)
            {  double r=(double)(y2-y1)/(double)(x2-x1);
                x1=clp.x;  y1=y2-(int)(r*(x2-x1));
            }
            if (x2>clp.x+clp.width)
            {  double r=(double)(y2-y1)/(double)(x2-x1);
                x2=clp.x+clp.width;  y2=y1+(int)(r*(x2-x1));
            }
        }
        
        //record type 0: line
        if (buildSet!=null)
            buildSet.addElement(new DrawingRecord(0,x1,y1,x2,y2,label,parent));
        
        //Draw one pixel wide dotted line
        boolean skipped=true;
        boolean light=true;
        if ((x1&1)==(y1&1)) light=true; else light=false;
        int dx,dy;
        int ix,iy;
        int x=x1;
        int y=y1;
        if (x2>=x1) {dx=x2-x1; ix=1;} else {dx=x1-x2; ix=-1;}
        if (y2>=y1) {dy=y2-y1; iy=1;} else {dy=y1-y2; iy=-1;}
        int err,d1,d2;
        // Bresenham along x: (0,0)-(4,2) gives dx=4, dy=2, err=0 and visits
        // (0,0),(1,1),(2,1),(3,2),(4,2); the dots fall on (0,0),(2,1),(4,2).
        if (dx>=dy)
        {  d1=dy<<1; err=d1-dx; d2=dx<<1;
            while (x!=x2)
            {  if (skipped) {light=((x&1)==1); skipped=false;}
                if (!light) g.drawLine(x,y,x,y);
                light=!light;
                if (err>=0) {y=y+iy; err=err-d2;}
                err=err+d1;
                x=x+ix;
            }
            // The end pixel continues the alternation; for a zero-length line the loop never runs
            // and the parity of x alone decides.
            if (skipped) light=((x&1)==1);
            if (!light) g.drawLine(x,y,x,y);
        }
        else
        {  d1=dx<<1; err=d1-dy; d2=dy<<1;
            while (y!=y2)
            {  if (skipped) {light=((x&1)==1); skipped=false;}
                if (!light) g.drawLine(x,y,x,y);
                light=!light;
                if (err>=0) {x=x+ix; err=err-d2;}
                err=err+d1;
                y=y+iy;
            }
            if (skipped) light=((x&1)==1);
            if (!light) g.drawLine(x,y,x,y);
        }
   }



    public void drawCircle(Graphics g,int centerx, int centery,int r,
                           boolean bold, boolean dotted, String label,ChartItem parent,Vector buildSet)
    {
        //record type 1: circle
        if (buildSet!=null)
            buildSet.addElement(new DrawingRecord(1,centerx,centery,r,r,label,parent));

        // A bold circle uses a two-pixel band; circles are never filled.
        drawEllipseRaster(g,
                (long)centerx,(long)centery,(long)r,(long)r,
                (bold ? 2 : 1), dotted, false);
    }


    public void drawEllipse(Graphics g,
                            int x1,int y1,int x2, int y2,
                            boolean recordOnly, boolean fill,
                            String label,ChartItem parent,Vector buildSet)
    {
        // The record stores the top-left corner and full size, taken from either corner order.
        int minx=Math.min(x1,x2);  int miny=Math.min(y1,y2);
        int diax=Math.abs(x2-x1);  int diay=Math.abs(y2-y1);

        //record type 2: ellipse
        if (buildSet!=null)
            buildSet.addElement(new DrawingRecord(2,
                    minx,miny,diax,diay,null,parent));

        // recordOnly skips drawing; the center sums are done in long so large coordinates do not
        // overflow int, and halving drops odd pixels, e.g. a diameter of 7 gives a radius of 3.
        if (!recordOnly)
            drawEllipseRaster(g,((long)(x1+x2))/2,((long)(y1+y2))/2,
                    ((long)diax)/2,((long)diay)/2,
                    fill ? 0 : 1,
                    false,fill);
    }


    public void drawMarker(Graphics g, int centerx, int centery, int shape,
                           int size,String label, ChartItem parent, Vector buildSet)
    {
        if (shape==0) //oval
        {
            // Sizes of 4 and up use a filled one-pixel raster; smaller sizes draw rows from
            // -size/2 to size/2, e.g. size 3 gives a 3x3 square, with row 0 drawn twice.
            if (size>=4) drawEllipseRaster(g,centerx,centery,size/2,size/2,1,false,true);
            else
                for (int i=0; i<=size/2; i++) 
                {  g.drawLine(centerx-size/2,centery-i,centerx+size/2,centery-i);
                    g.drawLine(centerx-size/2,centery+i,centerx+size/2,centery+i);
                }
        }
        else if (shape==1) //diamond
        {
            // Each row i is shortened by i on both sides: size 4 draws widths 5, 3 and 1 above and
            // below the center row.
            for (int i=0; i<=size/2; i++) 
            { 
                g.drawLine(centerx-size/2+i,centery-i,centerx+size/2-i,centery-i);
                g.drawLine(centerx-size/2+i,centery+i,centerx+size/2-i,centery+i);
            }
        }

        //record type 2: ellipse
        if (buildSet!=null)
            buildSet.addElement(new DrawingRecord(2,
                    centerx-size/2,centery-size/2,
                    size,size,
                    label,parent));
    }




     //-- PRIVATE METHODS
    
     private static void plotPoint(Graphics g,Rectangle clip,long x,long y,boolean gap)
     {
         // A point is plotted only when not a gap and inside the clip, with the right and bottom
         // edges counting as inside.
         if (!gap && x>=clip.x && x<=clip.x+clip.width && y>=clip.y && y<=clip.y+clip.height)
             g.drawLine((int)x,(int)y,(int)x,(int)y);
     }


    /**
     * Tracks two ellipses at once, the outer radii rx,ry and the band edge in_rx,in_ry, each with
     * its own decision value. The four loops split the quadrant where each curve changes from
     * stepping in x to stepping in y.
     */
    private void drawEllipseRaster(
            Graphics g, long cx, long cy, long rx, long ry,
            int width, boolean dotted, boolean flood)
    {
        // The band edge is width-1 pixels beyond the radii, so width 1 gives a one-pixel outline
        // and width 0 puts the edge one pixel inside, which the width>0 checks then leave
        // unplotted.
        long in_rx=rx+width-1;
        long in_ry=ry+width-1;

        // long arithmetic keeps terms like a22*ry in range; rx=ry=2000 already gives
        // 2000*2000*2000, above the int limit.
        long a2=rx*rx;
        long b2=ry*ry;
        long a22=a2<<1;
        long b22=b2<<1;
        long in_a2=in_rx*in_rx;
        long in_b2=in_ry*in_ry;
        long in_a22=in_a2<<1;
        long in_b22=in_b2<<1;
        long xc=0, xc_i=0;
        long yc=ry, yc_i=in_ry;
        long dx=0, dxi=0;
        // dx and dy hold 2·b²·x and 2·a²·y and are updated step by step; while dx<dy the curve's
        // slope is below one, so x advances each step.
        long dy=a22*ry, dyi=in_a22*in_ry;
        // Midpoint starting decision b² - a²·ry + a²/4, rounded to the nearest whole number.
        long e=(long)(b2-a2*ry+0.25*a2+0.5), e_i=(long)(in_b2-in_a2*in_ry+0.25*in_a2+0.5);
        Rectangle bnds=g.getClipBounds();
        // Without a clip, the bounds are a box around the ellipse widened by the band width, so
        // every point passes.
        if (bnds==null) //no clip: bound by the ellipse itself
            bnds=new Rectangle((int)(cx-rx-width),(int)(cy-ry-width),(int)(2*(rx+width)),(int)(2*(ry+width)));
        // One toggle is shared by all four loops, so the dotted pattern runs on without restarting
        // between regions.
        boolean dashspace=false;

		//top and bottom points
        while (dx<dy)
        {  if (width>0)
			for (long i=yc; i<=yc_i; i++)
			{  boolean p1=false, p2=false, p3=false, p4=false;
				// The upper-right point takes the value before the flip and the other three take
				// it after, and the toggle flips once per position.
				if (dotted)
				{
                    p1=dashspace;
                    dashspace=!dashspace;
                    p2=dashspace; p3=dashspace; p4=dashspace;
				}
				// Region one for both curves: each x column is filled from the outer y to the band
				// edge y and mirrored four ways.
				plotPoint(g,bnds,cx+xc,cy-i, p1);
				plotPoint(g,bnds,cx+xc,cy+i, p2);
				plotPoint(g,bnds,cx-xc,cy+i, p3);
				plotPoint(g,bnds,cx-xc,cy-i, p4);
			}
            // Spans are drawn at rows cy±yc from cx-xc to cx+xc, clamped to the clip horizontally,
            // and skipped for rows outside it vertically; rows repeat while yc stays the same.
            if (flood)
			{  long i;
				i=cy-yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
				i=cy+yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
			}
            xc++; xc_i++;
            dx+=b22; dxi+=in_b22;
            // A negative decision keeps y; otherwise y drops one row and the decision takes both
            // steps.
            if (e<0) e+=b2+dx;
            else {yc--; dy-=a22; e+=b2+dx-dy;}
            if (e_i<0) e_i+=in_b2+dxi;
            else {yc_i--; dyi-=in_a22; e_i+=in_b2+dxi-dyi;}
        }
		//top and bottom points of the inner edge
        while (dxi<dyi)
        {  if (width>0)
			for (long i=yc; i<=yc_i; i++)
			{  boolean p1=false, p2=false, p3=false, p4=false;
				if (dotted)
				{
                    p1=dashspace;
                    dashspace=!dashspace;
                    p2=dashspace; p3=dashspace; p4=dashspace;
				}
				// The outer curve has left region one, so only the band edge keeps stepping in x,
				// still filling between yc and yc_i.
				plotPoint(g,bnds,cx+xc_i,cy-i, p1);
				plotPoint(g,bnds,cx+xc_i,cy+i, p2);
				plotPoint(g,bnds,cx-xc_i,cy+i, p3);
				plotPoint(g,bnds,cx-xc_i,cy-i, p4);
			}
            if (flood)
			{  long i;
				i=cy-yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
				i=cy+yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
			}
            // xc stays fixed here; only the band edge columns advance.
            xc_i++;
            dxi+=in_b22;
            if (e_i<0) e_i+=in_b2+dxi;
            else {yc_i--; dyi-=in_a22; e_i+=in_b2+dxi-dyi;}
        }
		//sides of the inner edge
        e_i=(long)(in_b2*(xc_i+0.5)*(xc_i+0.5)+in_a2*(yc_i-1)*(yc_i-1)-in_a2*in_b2+.5);
        // The band edge decision is reset above for its y-stepping region, and each edge row from
        // yc_i down to yc is filled from xc to xc_i.
        while (yc_i>yc)
        {   if (width>0)
			for (long i=xc; i<=xc_i; i++)
			{  boolean p1=false, p2=false, p3=false, p4=false;
				if (dotted)
				{
                    p1=dashspace;
                    dashspace=!dashspace;
                    p2=dashspace; p3=dashspace; p4=dashspace;
				}
				plotPoint(g,bnds,cx+i,cy-yc_i, p1);
				plotPoint(g,bnds,cx+i,cy+yc_i, p2);
				plotPoint(g,bnds,cx-i,cy+yc_i, p3);
				plotPoint(g,bnds,cx-i,cy-yc_i, p4);
			}
            if (flood)
			{  long i;
				i=cy-yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
				i=cy+yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
			}
            yc_i--;
            dyi-=in_a22;
            // A positive decision keeps x; otherwise x moves out one column.
            if (e_i>0) e_i+=in_a2-dyi;
            else {xc_i++; dxi+=in_b22; e_i+=in_a2+dxi-dyi;}
        }
		//sides
        e=(long)(b2*(xc+0.5)*(xc+0.5)+a2*(yc-1)*(yc-1)-a2*b2+.5);
        // Both curves now step in y: the outer decision is reset above, and rows are filled
        // between the two x values until yc passes the horizontal axis at zero.
        while (yc>=0)
        {   if (width>0)
			for (long i=xc; i<=xc_i; i++)
			{  boolean p1=false, p2=false, p3=false, p4=false;
				if (dotted)
				{
                    p1=dashspace;
                    dashspace=!dashspace;
                    p2=dashspace; p3=dashspace; p4=dashspace;
				}
				plotPoint(g,bnds,cx+i,cy-yc, p1);
				plotPoint(g,bnds,cx+i,cy+yc, p2);
				plotPoint(g,bnds,cx-i,cy+yc, p3);
				plotPoint(g,bnds,cx-i,cy-yc, p4);
			}
            if (flood)
			{  long i;
				i=cy-yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
				i=cy+yc;
				if (i>=bnds.y && i<=bnds.y+bnds.height)
					g.drawLine((int)Math.max(bnds.x,cx-xc), (int)i, 
					(int)Math.min(bnds.x+bnds.width,cx+xc), (int)i);
			}
            yc--;
            dy-=a22; dyi-=in_a22;
            // The two curves step independently, each by the sign of its own decision value, while
            // both share the same row.
            if (e>0) e+=a2-dy;
            else {xc++; dx+=b22; e+=a2+dx-dy;}
            if (e_i>0) e_i+=in_a2-dyi;
            else {xc_i++; dxi+=in_b22; e_i+=in_a2+dxi-dyi;}

        }
            
    }


}
