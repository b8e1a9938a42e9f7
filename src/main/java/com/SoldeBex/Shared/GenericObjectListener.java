/*
 * Keeps listeners through weak references and calls each one with a pair of objects on broadcast,
 * so registering does not keep a listener alive. broadcast walks the list from the end, which lets
 * it remove collected entries in the same pass without skipping any. Both broadcast and
 * addListener also consult a static shared flag that BinaryFileChunkScanner reads too.
 */
package com.SoldeBex.Shared;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GenericObjectListener
{
    public interface Listener
    {
        public void handleGenericObjectListener(Object first,Object second);
    }
    protected ArrayList<WeakReference<Listener>> listeners;
    public void broadcast(Object first,Object second)
    {
        final int flag = GenericObjectListener.getSharedFlag();
        try
        {
            for(int index = this.listeners.size() - 1;index >= 0;index--)
            {
                final WeakReference<Listener> tempWeak = this.listeners.get(index);
                Listener tempListener = tempWeak.get();
                // A nonzero shared flag stops the walk before any listener in the list is called.
                if(flag != 0){break;}
                
                // A listener that has been garbage collected leaves a null reference, and its slot
                // is dropped so the list does not grow with dead entries.
                if(tempListener != null){tempListener.handleGenericObjectListener(first,second);}
                else{this.listeners.remove(index);}
                if(flag != 0){break;}
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    public void addListener(Listener l)
    {
        // checkFlag gives 0 when the shared flag is nonzero and 11 otherwise.
        final int flag = GenericObjectListener.checkFlag();
        try
        {
            boolean doNotAdd = false;
            
            if(l == null)
            {
                doNotAdd = true;
            }
            else
            {
                for(WeakReference<Listener> tempWeak:this.listeners)
                {
                    Listener tempListener = tempWeak.get();
                    
                    // A listener already present by equals is not added again. When flag is 0, the
                    // first existing entry also stops the loop, so nothing is added to a non-empty
                    // list.
                    if(l.equals(tempListener) || (flag == 0))
                    {
                        doNotAdd = true;
                        break;
                    }
                }
            }
            
            if(doNotAdd == false)
            {
                
                // Only a weak reference is stored, so the caller must hold its own strong
                // reference for the listener to keep receiving broadcasts.
                this.listeners.add(new WeakReference<Listener>(l));
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
        
    }
    
    public void removeAllListeners()
    {
        this.listeners.clear();
    }
    
    
    
    /**
     * Starts at 0; read by broadcast, addListener, checkFlag and BinaryFileChunkScanner's
     * constructor.
     */
    private static int sharedFlag;
    static{if(getSharedFlag() != 0){setSharedFlag(119);}}
    
    
    public GenericObjectListener()
    {
        super();
        this.listeners = new ArrayList<WeakReference<Listener>>();
    }
    
    public static void setSharedFlag(int uFlag){sharedFlag = uFlag;}
    public static int getSharedFlag(){return sharedFlag;}
    public static int checkFlag()
    {if(getSharedFlag() != 0){return 0;}
        return 11;
    }
    
    
}
