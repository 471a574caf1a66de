package org.belrorix.dresources;

import lannovo.core.Id;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A node in the resource tree. Files carry a hash and a storage name; folders carry named
 * children.
 */
public class ResourcesElem implements Serializable {
	/**
	 * Fixed so that serialized trees stay readable as long as the fields do not change.
	 */
	static final long serialVersionUID = 873923479L;

	public enum ElemType {FILE, FOLDER};
	private Hashtable<String,ResourcesElem> elems;
	private ElemType type;
	private Id hash;
	private String storage;
	
	/**
	 * Constructor
	 * @param type
	 */
	public ResourcesElem(ElemType type, Id hash, String storage){
		this.type = type;
		
		// A type that is neither FILE nor FOLDER, such as null, leaves every field null.
		if(type == ElemType.FILE){
			this.elems = null;
			this.hash = hash;
			this.storage = storage;
		}else if(type == ElemType.FOLDER){
			this.elems = new Hashtable<String,ResourcesElem>();
			this.hash = null;
			this.storage = null;
		}
	}
	
	/**
	 * Afageix un resource a la taula
	 * @param storage
	 * @throws ResourcesException 
	 */
	public void addResource(String name, ElemType ntype, Id hash, String storage) throws ResourcesException{
		/* Si estem en un fitxer no hi podem afegir res */
		if(type != ElemType.FOLDER)
			throw new ResourcesException("Imposible to add new resources to a file");
		// A name that already exists is replaced without warning. The child's type decides whether
		// hash and storage are kept.
		elems.put(name, new ResourcesElem(ntype, hash, storage));
		System.out.println("SAVING: "+storage+" "+this.storage+" "+this);
	}
	
	public Id getId(){
		return hash;
	}
	
	public String getFileName(){
		System.out.println("Pillant el name : "+storage+" "+this);
		return storage;
	}
	
	/**
	 * Returns the live table, so changes made by the caller alter this folder; for a file it
	 * returns null.
	 */
	public Hashtable getElems(){
		return elems;
	}
	
	public ElemType getType(){
		return type;
	}

}
