package org.belrorix.dresources;

import lannovo.core.Id;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Resources element container
 * 
 * A node in the resource tree. Files carry a hash and a storage name; folders carry named
 * children.
 */
public class ResourcesElem implements Serializable {
	/**
	 * Fixed so that serialized trees stay readable as long as the fields do not change.
	 */
	static final long serialVersionUID = 873923479L;

	/**
	 * A hashTable of resources belonging to the folder or element
	 */
	private Hashtable<String, ResourcesElem> elems;

	/**
	 * The type of the element
	 */
	private ElemType type;

	/**
	 * The ID of the resource
	 */
	private Id hash;

	/**
	 * The name the file is stored under
	 */
	private String storage;
	/**
	 * A FILE carries an id and no child table. A FOLDER carries a child table and no id.
	 */
	public enum ElemType {FILE, FOLDER}
	public ResourcesElem(ElemType type, Id hash){
		this.type = type;
		if(type == ElemType.FILE){
			elems = null;
			this.hash = hash;
		}
		else if(type == ElemType.FOLDER){
			elems = new Hashtable<String, ResourcesElem>();
			this.hash = null;
		}
	}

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
	 * Adds a new resource (file or folder) to the folder
	 * @param name	The name of the resource
	 * @param ntype The type of the resource
	 * @param hash	The resource ID
	 * @throws ResourcesException	If this element is not a folder
	 */
	public void addResource(String name, ElemType ntype, Id hash) throws ResourcesException{
		if(this.type != ElemType.FOLDER) throw new ResourcesException("Imposible to add new resources to a file");
		// An entry with the same name is replaced without notice, including a folder and
		// everything in it.
		elems.put(name, new ResourcesElem(ntype,hash));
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

	/**
	 * Getts the ID of the resource
	 * @return	Resource ID
	 */
	public Id getId(){
		return this.hash;
	}

	/**
	 * Getts the file name of the resource
	 * @return	File name
	 */
	public String getFileName(){
		return storage;
	}

	/**
	 * Getts the table with the elements belonging to that element
	 * Returns the live table, so changes made by the caller alter this folder; for a file it
	 * returns null.
	 * @return	The table of resources
	 */
	public Hashtable getElems(){
		return this.elems;
	}
	/**
	 * Getts the type of element
	 * @return	Type
	 */
	public ElemType getType(){
		return this.type;
	}
}
