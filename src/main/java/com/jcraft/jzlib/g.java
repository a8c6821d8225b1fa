package com.jcraft.jzlib;

	public final class g extends q {
	  private boolean m=false;

	  @Override
	  public int a(){
	    m=true;
	    int i;
	    if(j==null)return -2;
	    i=j.h();
	    j=null;
	    e();
	    return i;
	  }
	  @Override
	  public int a(int size){
	    int i;
	    if(j==null)return -2;
	    // Only a result of 1 marks finished.
	    i=j.g(size);
	    if(i==1)
	      m=true;
	    return i;
	  }
	  @Override
	  public boolean b(){return m;}
	}
