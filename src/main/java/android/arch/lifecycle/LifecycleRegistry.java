/*
 * Keeps a target lifecycle state for one owner and moves each registered observer toward it one
 * event at a time. markState and handleLifecycleEvent set the target and, when no sync is running,
 * call sync. sync alternates backwardPass (newest observer first, stepping down) and forwardPass
 * (eldest first, stepping up) until isSynchronized holds. A target change made from inside a
 * callback only raises mNewEventOccurred, which ends the current pass so sync starts another round
 * with the new target. Observers are kept in mObserverMap in insertion order, each wrapped in an
 * ObserverWithState that holds its own state.
 */
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import android.arch.core.internal.FastSafeIterableMap;

public class LifecycleRegistry
  extends Lifecycle
{
  /**
   * Together with mHandlingEvent this gates syncing: while either is set, a state change only
   * raises mNewEventOccurred instead of starting a nested sync.
   */
  private int mAddingObserverCount = 0;
  /**
   * True while sync runs, so a state change made from inside an observer callback does not start a
   * nested sync.
   */
  private boolean mHandlingEvent = false;
  private final LifecycleOwner mLifecycleOwner;
  private FastSafeIterableMap<Object, ObserverWithState> mObserverMap = new FastSafeIterableMap();
  /**
   * Raised when the target moves during a sync; it stops the current pass and is cleared at the
   * top of each sync round and again once sync ends.
   */
  private boolean mNewEventOccurred = false;
  /**
   * Holds one pushed entry for the length of each single dispatch in the two passes.
   */
  private ArrayList<Lifecycle.State> mParentStates = new ArrayList();
  /**
   * The target state that every observer is moved toward; it starts at INITIALIZED.
   */
  private State mState;
  
  public LifecycleRegistry(LifecycleOwner paramLifecycleOwner)
  {
    this.mLifecycleOwner = paramLifecycleOwner;
    this.mState = State.INITIALIZED;
  }
  
  /**
   * Only records the target; observers are not moved until a later markState, handleLifecycleEvent
   * or addObserver runs a sync.
   */
  public void setCurrentState(State paramState)
  {
    this.mState = paramState;
  }
  
  /**
   * Moves to the given state and brings the observers along, as handleLifecycleEvent does.
   */
  public void markState(State paramState)
  {
    setCurrentState(paramState);
    syncIfIdle();
  }
  
  public State getCurrentState()
  {
    return this.mState;
  }
  
  /**
   * A new observer starts at INITIALIZED (DESTROYED once the owner is destroyed) and is brought
   * up to the current state by the sync loop.
   */
  public void addObserver(LifecycleObserver paramLifecycleObserver)
  {
    ObserverWithState localObserverWithState = new ObserverWithState();
    localObserverWithState.mLifecycleObserver = Lifecycling.getCallback(paramLifecycleObserver);
    localObserverWithState.mState = (this.mState == State.DESTROYED) ? State.DESTROYED : State.INITIALIZED;
    // putIfAbsent returns the existing wrapper for an observer already present, so adding a
    // duplicate keeps its old wrapper and state and starts no sync.
    if (this.mObserverMap.putIfAbsent(paramLifecycleObserver, localObserverWithState) == null) {
      syncIfIdle();
    }
  }
  
  public void removeObserver(LifecycleObserver paramLifecycleObserver)
  {
    // Removal takes effect inside a running pass too, because each dispatch loop rechecks contains
    // before every step.
    this.mObserverMap.remove(paramLifecycleObserver);
  }
  
  /**
   * Same gate as handleLifecycleEvent: inside a dispatch only the flag is raised.
   */
  private void syncIfIdle()
  {
    if ((this.mHandlingEvent) || (this.mAddingObserverCount != 0))
    {
      this.mNewEventOccurred = true;
      return;
    }
    this.mHandlingEvent = true;
    sync();
    this.mHandlingEvent = false;
  }
  
  public void handleLifecycleEvent(Lifecycle.Event paramEvent)
  {
    // The event is turned into the state it leads to, e.g. ON_PAUSE gives STARTED, and that
    // becomes the new target even when syncing is deferred.
    this.mState = getStateAfter(paramEvent);
    if ((this.mHandlingEvent) || (this.mAddingObserverCount != 0))
    {
      this.mNewEventOccurred = true;
      return;
    }
    this.mHandlingEvent = true;
    sync();
    this.mHandlingEvent = false;
  }
  
  private boolean isSynchronized()
  {
    // An empty map counts as synchronized, which also keeps sync from calling eldest() on an empty
    // map.
    if (this.mObserverMap.size() == 0) {
      return true;
    }
    // Only the eldest and newest entries are compared with each other and with the target; the
    // entries between them are not checked here.
    Lifecycle.State localState1 = this.mObserverMap.eldest().getValue().mState;
    Lifecycle.State localState2 = this.mObserverMap.newest().getValue().mState;
    return (localState1 == localState2) && (this.mState == localState2);
  }
  
  private void popParentState()
  {
    int i = this.mParentStates.size();
    this.mParentStates.remove(i - 1);
  }
  
  private void pushParentState(State paramState)
  {
    this.mParentStates.add(paramState);
  }
  
  /**
   * Maps an event to the state it ends in: ON_CREATE and ON_STOP both end in CREATED, ON_START and
   * ON_PAUSE in STARTED; any other event, such as ON_ANY, throws.
   */
  static Lifecycle.State getStateAfter(Lifecycle.Event paramEvent)
  {
    switch (paramEvent)
    {
    case ON_CREATE: 
    case ON_STOP: 
      return State.CREATED;
    case ON_START: 
    case ON_PAUSE: 
      return State.STARTED;
    case ON_RESUME: 
      return State.RESUMED;
    case ON_DESTROY: 
      return State.DESTROYED;
    default: 
      throw new IllegalArgumentException("Unexpected event value " + paramEvent);
    }
  }
  
  /**
   * Gives the event that moves one step down from a state, e.g. RESUMED gives ON_PAUSE;
   * backwardPass calls it only for an observer above the target, and INITIALIZED or DESTROYED
   * throw.
   */
  private static Lifecycle.Event getEventForDownEvent(State paramState)
  {
    switch (paramState)
    {
    case INITIALIZED: 
      throw new IllegalArgumentException();
    case CREATED: 
      return Lifecycle.Event.ON_DESTROY;
    case STARTED: 
      return Lifecycle.Event.ON_STOP;
    case RESUMED: 
      return Lifecycle.Event.ON_PAUSE;
    case DESTROYED: 
      throw new IllegalArgumentException();
    default: 
      throw new IllegalArgumentException("Unexpected state value " + paramState);
    }
  }
  
  /**
   * Gives the event that moves one step up, e.g. an observer at CREATED with target RESUMED gets
   * ON_START and then ON_RESUME; RESUMED has no step up and throws.
   */
  private static Lifecycle.Event getEventForUpEvent(State paramState)
  {
    switch (paramState)
    {
    case INITIALIZED: 
    case DESTROYED: 
      return Lifecycle.Event.ON_CREATE;
    case CREATED: 
      return Lifecycle.Event.ON_START;
    case STARTED: 
      return Lifecycle.Event.ON_RESUME;
    case RESUMED: 
      throw new IllegalArgumentException();
    default: 
      throw new IllegalArgumentException("Unexpected state value " + paramState);
    }
  }
  
  /**
   * Walks observers eldest first, stepping each one up an event at a time until it reaches the
   * target, is removed, or a new event arrives.
   */
  private void forwardPass()
  {
    Iterator localIterator = this.mObserverMap.iterator();
    while ((localIterator.hasNext()) && (!this.mNewEventOccurred))
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      ObserverWithState localObserverWithState = (ObserverWithState)localEntry.getValue();
      while ((localObserverWithState.mState.compareTo(this.mState) < 0) && (!this.mNewEventOccurred) && (this.mObserverMap.contains(localEntry.getKey())))
      {
        // The forward pass pushes the state before the event, while backwardPass pushes the state
        // the event leads to.
        pushParentState(localObserverWithState.mState);
        localObserverWithState.dispatchEvent(this.mLifecycleOwner, getEventForUpEvent(localObserverWithState.mState));
        popParentState();
      }
    }
  }
  
  /**
   * Walks observers newest first, stepping each one down, so observers are lowered in the reverse
   * of the order forwardPass raises them.
   */
  private void backwardPass()
  {
    Iterator localIterator = this.mObserverMap.descendingIterator();
    while ((localIterator.hasNext()) && (!this.mNewEventOccurred))
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      ObserverWithState localObserverWithState = (ObserverWithState)localEntry.getValue();
      while ((localObserverWithState.mState.compareTo(this.mState) > 0) && (!this.mNewEventOccurred) && (this.mObserverMap.contains(localEntry.getKey())))
      {
        Lifecycle.Event localEvent = getEventForDownEvent(localObserverWithState.mState);
        pushParentState(getStateAfter(localEvent));
        localObserverWithState.dispatchEvent(this.mLifecycleOwner, localEvent);
        popParentState();
      }
    }
  }
  
  /**
   * Runs rounds until isSynchronized holds: it lowers first when the target is below the eldest,
   * then raises when the target is above the newest, and skips the raise if a new event cut the
   * round short, so the next round uses the fresh target.
   */
  private void sync()
  {
    while (!isSynchronized())
    {
      this.mNewEventOccurred = false;
      if (this.mState.compareTo(this.mObserverMap.eldest().getValue().mState) < 0) {
        backwardPass();
      }
      Map.Entry localEntry = this.mObserverMap.newest();
      // newest() is checked for null because a callback during backwardPass may have removed every
      // observer.
      if ((!this.mNewEventOccurred) && (localEntry != null) && (this.mState.compareTo(((ObserverWithState)localEntry.getValue()).mState) > 0)) {
        forwardPass();
      }
    }
    // Cleared so that a flag raised by the last callback does not cut short the next sync.
    this.mNewEventOccurred = false;
  }
  
  /**
   * Returns the lower of the two states; a null second argument returns the first.
   */
  static Lifecycle.State min(Lifecycle.State paramState1, Lifecycle.State paramState2)
  {
    if ((paramState2 != null) && (paramState2.compareTo(paramState1) < 0)) {
      return paramState2;
    }
    return paramState1;
  }
  
  /**
   * Pairs an observer's callback with the state it was last brought to.
   */
  static class ObserverWithState
  {
    GenericLifecycleObserver mLifecycleObserver;
    Lifecycle.State mState;
    
    void dispatchEvent(LifecycleOwner paramLifecycleOwner, Lifecycle.Event paramEvent)
    {
      Lifecycle.State localState = LifecycleRegistry.getStateAfter(paramEvent);
      // During the callback the observer sits at the lower of its old and new states: STARTED
      // going through ON_STOP is CREATED, and CREATED going through ON_START stays CREATED until
      // the callback returns, then becomes STARTED.
      this.mState = LifecycleRegistry.min(this.mState, localState);
      this.mLifecycleObserver.onStateChanged(paramLifecycleOwner, paramEvent);
      this.mState = localState;
    }
  }
}
